/*
 * Reads the data array of value and label pairs into State records and saves each one through
 * DatabaseAccessor. The returned Result holds only the envelope fields.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.jd.pet.database.DatabaseAccessor;
import com.jd.pet.database.model.State;
import com.jd.pet.result.Result;

import java.io.IOException;

public class StateListParser extends ResultParser<Result> {

	private DatabaseAccessor mAccessor;

	public StateListParser(Context context) {
		super(context);
		mAccessor = DatabaseAccessor.instance(context);
	}

	@Override
	protected void parseResult(JsonReader reader, Result model) throws IOException {
		reader.beginArray();
		while (reader.hasNext()) {
			parseStateResult(reader);
		}
		reader.endArray();
	}

	private void parseStateResult(JsonReader reader) throws IOException {
		State model = new State();
		reader.beginObject();
		while(reader.hasNext()){
			String name = reader.nextName();
			// Keys are matched with case. value is stored as the long code.
			if("value".equals(name)){
				model.code = reader.nextLong();
			}else if("label".equals(name)){
				model.label = reader.nextString();
			}else{
				reader.skipValue();
			}
		}
		reader.endObject();
		// Each state is saved as soon as its object closes, so states already saved stay in place
		// if a later item fails.
		mAccessor.createOrUpdateState(model);
	}

	@Override
	protected Result makeResult() {
		return new Result();
	}
}
