#!/usr/bin/env bash
# Builds and tests (or starts) the app. Installs Debian's aapt and framework-res when missing.
#   bash build.sh test     compile everything and run all tests
#   bash build.sh start    the replacement server, then the app from its launcher activity under Robolectric
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
case "${1:-test}" in
  test)  mvn -B -ntp test ;;
  start) mvn -B -ntp test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dtest.redirect=false ;;
esac
