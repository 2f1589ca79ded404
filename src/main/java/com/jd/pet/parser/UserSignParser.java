/*
 * Fills a UserSignResult from the data object describing the scanned user, matching names
 * case-insensitively and skipping the others.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.jd.pet.result.UserSignResult;
import com.jd.pet.result.UserSignResult.TAG;

import java.io.IOException;

/**
 * Reads the user a scanned QR code (a user sign) stands for: data is one object.
 */
public class UserSignParser extends ResultParser<UserSignResult> {

	public UserSignParser(Context context) {
		super(context);
	}

	@Override
	protected void parseResult(JsonReader reader, UserSignResult model) throws IOException {
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if (TAG.SUCCESS.equalsIgnoreCase(name)) {
				// A success key inside data is stored in model.success, and its value must be a
				// JSON boolean.
				model.success = reader.nextBoolean();
			} else if (TAG.IS_MY.equalsIgnoreCase(name)) {
				// isMy must be a boolean and userInfoId a number that fits in a long. Fields left
				// out keep a new result's defaults.
				model.isMy = reader.nextBoolean();
			} else if (TAG.USER_INFO_ID.equalsIgnoreCase(name)) {
				model.userInfoId = reader.nextLong();
			} else if (TAG.NICK_NAME.equalsIgnoreCase(name)) {
				model.nickName = reader.nextString();
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
	}

	@Override
	protected UserSignResult makeResult() {
		return new UserSignResult();
	}
}
