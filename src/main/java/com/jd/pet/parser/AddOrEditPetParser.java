/*
 * Reads data, a bare number, as the id of the pet that was just added or edited.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.jd.pet.result.AddOrEditPetResult;

import java.io.IOException;

/**
 * data is the id of the added or edited pet.
 */
public class AddOrEditPetParser extends ResultParser<AddOrEditPetResult> {

	public AddOrEditPetParser(Context context) {
		super(context);
	}

	@Override
	protected void parseResult(JsonReader reader, AddOrEditPetResult model) throws IOException {
		// data must be a number that fits in a long; anything else throws from the parse.
		model.id = reader.nextLong();
	}

	@Override
	protected AddOrEditPetResult makeResult() {
		return new AddOrEditPetResult();
	}
}
