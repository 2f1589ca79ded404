/*
 * Reads data, a bare boolean, into isFocus.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.jd.pet.result.CheckNestFocusResult;

import java.io.IOException;

/**
 * data is true when the viewer follows the nest's owner.
 */
public class CheckNestFocusParser extends ResultParser<CheckNestFocusResult> {

	public CheckNestFocusParser(Context context) {
		super(context);
	}

	@Override
	protected void parseResult(JsonReader reader, CheckNestFocusResult model) throws IOException {
		// Only a JSON true or false is accepted; any other value throws instead of reading as
		// false.
		model.isFocus = reader.nextBoolean();
	}

	@Override
	protected CheckNestFocusResult makeResult() {
		return new CheckNestFocusResult();
	}
}
