/*
 * Serves calls whose answer needs only the envelope's outcome: data is read past and dropped.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.jd.pet.result.Result;

import java.io.IOException;

/**
 * Reads only the envelope; data, of any shape, is skipped.
 */
public class BlankParser extends ResultParser<Result> {

	public BlankParser(Context context) {
		super(context);
	}

	@Override
	protected void parseResult(JsonReader reader, Result model) throws IOException {
		// skipValue consumes whatever data is (object, array, string or null), so the reader stays
		// in step.
		reader.skipValue();
	}

	@Override
	protected Result makeResult() {
		return new Result();
	}
}
