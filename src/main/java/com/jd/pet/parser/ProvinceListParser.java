/*
 * Reads an array of provinces, each holding its cities, and saves them through DatabaseAccessor.
 * Nothing is added to the returned Result, which carries only the envelope fields. Each province
 * is saved when its items key is reached and again after its object closes. This means its cities
 * refer to a province that has already been saved, and keys that come after items are still
 * stored.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.jd.pet.database.DatabaseAccessor;
import com.jd.pet.database.model.City;
import com.jd.pet.database.model.Province;
import com.jd.pet.result.Result;

import java.io.IOException;

public class ProvinceListParser extends ResultParser<Result> {

	private DatabaseAccessor mAccessor;

	public ProvinceListParser(Context context) {
		super(context);
		// The accessor is fetched once, when the parser is built.
		mAccessor = DatabaseAccessor.instance(context);
	}

	@Override
	protected void parseResult(JsonReader reader, Result model) throws IOException {
		reader.beginArray();
		while (reader.hasNext()) {
			parseProvinceResult(reader);
		}
		reader.endArray();
	}

	private void parseProvinceResult(JsonReader reader) throws IOException {
		Province model = new Province();
		reader.beginObject();
		while(reader.hasNext()){
			String name = reader.nextName();
			// Keys are matched with case, unlike most other parsers here.
			if("code".equals(name)){
				model.code = reader.nextLong();
			}else if("name".equals(name)){
				model.name = reader.nextString();
			}else if("pinyin".equals(name)){
				model.pinyin = reader.nextString();
			}else if("items".equals(name)){
				// The province is saved before its cities. Only code, name and pinyin that came
				// before items are in this first save.
				mAccessor.createOrUpdateProvince(model);
				reader.beginArray();
				while(reader.hasNext()){
					parseCityResult(reader, model);
				}
				reader.endArray();
			}else{
				reader.skipValue();
			}
		}
		reader.endObject();
		// This second save picks up keys that came after items. A province without items is saved
		// only here.
		mAccessor.createOrUpdateProvince(model);
	}

	private void parseCityResult(JsonReader reader, Province province) throws IOException {
		City model = new City();
		// Each city points to the same Province object that is saved around it.
		model.province = province;
		reader.beginObject();
		while(reader.hasNext()){
			String name = reader.nextName();
			if("code".equals(name)){
				model.code = reader.nextLong();
			}else if("name".equals(name)){
				model.name = reader.nextString();
			}else if("pinyin".equals(name)){
				model.pinyin = reader.nextString();
			}else{
				reader.skipValue();
			}
		}
		reader.endObject();
		// Each city is saved as soon as its object closes, so cities already saved remain if a
		// later one fails.
		mAccessor.createOrUpdateCity(model);
	}

	@Override
	protected Result makeResult() {
		return new Result();
	}
}
