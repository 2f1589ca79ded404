/*
 * Parses a response whose data is one scalar value and stores it as text in Result.data.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.jd.pet.result.Result;

import java.io.IOException;

public class ResultsParser extends ResultParser<Result> {

	public ResultsParser(Context context) {
		super(context);
	}

	@Override
	protected void parseResult(JsonReader reader, Result model)
			throws IOException {
		// nextString also takes a number and returns its text.
		model.data = reader.nextString();
	}

	@Override
	protected Result makeResult() {
		return new Result();
	}

}
