/*
 * Reads the data object into three counters, matching names case-insensitively and skipping any
 * other field.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.jd.pet.result.UserUnreadMessageResult;

import java.io.IOException;

/**
 * Reads the unread counts of the three message tabs from the data object.
 */
public class UserUnreadMessageParser extends ResultParser<UserUnreadMessageResult> {

	public UserUnreadMessageParser(Context context) {
		super(context);
	}

	@Override
	protected void parseResult(JsonReader reader, UserUnreadMessageResult model)
			throws IOException {
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if (UserUnreadMessageResult.TAG.USER_COUNT.equalsIgnoreCase(name)) {
				// Each count must be an integer; a count the reply leaves out keeps the default of
				// a new result.
				model.userCount = reader.nextInt();
			} else if (UserUnreadMessageResult.TAG.MAIL_COUNT.equalsIgnoreCase(name)) {
				model.mailCount = reader.nextInt();
			} else if (UserUnreadMessageResult.TAG.SYS_COUNT.equalsIgnoreCase(name)) {
				model.sysCount = reader.nextInt();
			} else {
				// Unknown fields are skipped whole, so extra counters in the reply leave the three
				// read here unaffected.
				reader.skipValue();
			}
		}
		reader.endObject();
	}

	@Override
	protected UserUnreadMessageResult makeResult() {
		return new UserUnreadMessageResult();
	}

}
