/*
 * Turns data, an array of activity objects, into a list of Active entries in array order. Each
 * element's known fields go through Active's setters, and any other field is skipped.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.jd.pet.database.model.Active;
import com.jd.pet.result.ActiveResult;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads data as an array of activities into ActiveResult.activeList.
 */
public class ActiveParser extends ResultParser<ActiveResult> {

	public ActiveParser(Context context) {
		super(context);
	}

	@Override
	protected void parseResult(JsonReader reader, ActiveResult model) throws IOException {
		// A fresh list is made on every parse, so an empty array yields an empty list rather than
		// null.
		model.activeList = new ArrayList<Active>();
		reader.beginArray();
		while (reader.hasNext()) {
			model.activeList.add(readActive(reader));
		}
		reader.endArray();
	}

	private Active readActive(JsonReader reader) throws IOException {
		Active active = new Active();
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			// Names are matched case-insensitively; the key "activtyUrl" is matched exactly as it
			// is written here.
			if ("name".equalsIgnoreCase(name)) {
				active.setName(reader.nextString());
			} else if ("thumbnails".equalsIgnoreCase(name)) {
				active.setThumbnails(reader.nextString());
			} else if ("state".equalsIgnoreCase(name)) {
				// state must be a JSON number; any other value throws and ends the whole parse.
				active.setState(reader.nextInt());
			} else if ("startTime".equalsIgnoreCase(name)) {
				active.setStartTime(reader.nextString());
			} else if ("endTime".equalsIgnoreCase(name)) {
				active.setEndTime(reader.nextString());
			} else if ("activtyUrl".equalsIgnoreCase(name)) {
				active.setActivtyUrl(reader.nextString());
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return active;
	}

	@Override
	protected ActiveResult makeResult() {
		return new ActiveResult();
	}
}
