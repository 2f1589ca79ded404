/*
 * Derives a device identifier by hashing the Wi-Fi MAC address, or the Android ID when the MAC is
 * unusable, into a name-based UUID.
 */
package com.jd.pet.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.util.UUID;

public class IdentifyUtils {
	public final static String getDeviceId(Context context) {

		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifi.getConnectionInfo();

		String udid = wifiInfo.getMacAddress();
		// Since Android 6 every device answers the same placeholder address.
		if (udid == null || udid.equals("02:00:00:00:00:00")) {
			udid = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}

		// The empty-string substitute keeps getBytes from throwing when neither source is
		// available.
		if (udid == null) {
			udid = "";
		}

		// A name-based UUID is deterministic, so the same source string always gives the same
		// identifier.
		return UUID.nameUUIDFromBytes(udid.getBytes()).toString();
	}
}
