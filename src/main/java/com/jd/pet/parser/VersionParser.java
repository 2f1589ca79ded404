/*
 * Fills a VersionInfoResult from the data object of the version check, matching names
 * case-insensitively and skipping the rest.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.jd.pet.result.VersionInfoResult;
import com.jd.pet.result.VersionInfoResult.TAG;

import java.io.IOException;

/**
 * Reads the version check: data is one object describing the latest version.
 */
public class VersionParser extends ResultParser<VersionInfoResult> {

	public VersionParser(Context context) {
		super(context);
	}

	@Override
	protected void parseResult(JsonReader reader, VersionInfoResult model) throws IOException {
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if (TAG.VERSION.equalsIgnoreCase(name)) {
				// version, url and description are strings kept as sent; nothing here compares
				// them with the running version.
				model.version = reader.nextString();
			} else if (TAG.URL.equalsIgnoreCase(name)) {
				model.url = reader.nextString();
			} else if (TAG.DESCRIPTION.equalsIgnoreCase(name)) {
				model.description = reader.nextString();
			} else if (TAG.ISLATEST.equalsIgnoreCase(name)) {
				// isLatest and forceUpdate must be JSON booleans; any that are absent keep a new
				// result's defaults.
				model.isLatest = reader.nextBoolean();
			} else if (TAG.FORCEUPDATE.equalsIgnoreCase(name)) {
				model.forceUpdate = reader.nextBoolean();
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
	}

	@Override
	protected VersionInfoResult makeResult() {
		return new VersionInfoResult();
	}
}
