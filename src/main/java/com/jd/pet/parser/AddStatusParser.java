/*
 * Takes the new post's share url from data and its id from the top-level "id" through
 * resolveUnknownTag.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.jd.pet.result.AddStatusResult;

import java.io.IOException;

/**
 * data is the new post's share url; the new post's id comes as "id" beside it.
 */
public class AddStatusParser extends ResultParser<AddStatusResult> {

	public AddStatusParser(Context context) {
		super(context);
	}

	@Override
	protected void parseResult(JsonReader reader, AddStatusResult model) throws IOException {
		model.url = reader.nextString();
	}

	@Override
	protected boolean resolveUnknownTag(JsonReader reader, String name, AddStatusResult model)
			throws IOException {
		// The value is read only when this method claims the name; returning false leaves the
		// value unread for the caller to handle.
		if (AddStatusResult.TAG.ID.equalsIgnoreCase(name)) {
			model.id = reader.nextLong();
			return true;
		}
		return false;
	}

	@Override
	protected AddStatusResult makeResult() {
		return new AddStatusResult();
	}
}
