/*
 * Fills a BindResult from the data object of a bind reply, matching names case-insensitively
 * against BindResult.TAG and skipping the rest.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.jd.pet.result.BindResult;
import com.jd.pet.result.BindResult.TAG;

import java.io.IOException;

/**
 * Reads the answer of binding a shop account or a phone: data is one object.
 */
public class BindParser extends ResultParser<BindResult> {

	public BindParser(Context context) {
		super(context);
	}

	@Override
	protected void parseResult(JsonReader reader, BindResult model) throws IOException {
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if (TAG.TOKEN.equalsIgnoreCase(name)) {
				model.token = reader.nextString();
			} else if (TAG.USER_PIN.equalsIgnoreCase(name)) {
				model.userPin = reader.nextString();
			} else if (TAG.NICKNAME.equalsIgnoreCase(name)) {
				model.nickName = reader.nextString();
			} else if (TAG.TYPE.equalsIgnoreCase(name)) {
				// type is the only number here; token, pin, nickname and cookie are strings, and a
				// value of the wrong kind throws.
				model.type = reader.nextInt();
			} else if (TAG.APP_COOKIE.equalsIgnoreCase(name)) {
				// The APP_COOKIE field goes into cookie. Fields missing from the reply keep the
				// defaults of a new BindResult.
				model.cookie = reader.nextString();
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
	}

	@Override
	protected BindResult makeResult() {
		return new BindResult();
	}
}
