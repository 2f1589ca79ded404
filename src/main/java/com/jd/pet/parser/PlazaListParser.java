/*
 * Parses the data array of a plaza-list response into StatusResult items and also reads a
 * top-level totalCount. ResultParser walks the response envelope and passes the data value to
 * parseResult. parseResult loops over the array and calls parsePlazaResult once per element. That
 * method matches each object's keys without regard to case, and parseThumbnails fills the picture
 * list. Keys it does not recognise are skipped so the reader stays on the next name.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.jd.pet.constants.Constants;
import com.jd.pet.result.StatusListResult;
import com.jd.pet.result.StatusResult;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class PlazaListParser extends ResultParser<StatusListResult> {

	public PlazaListParser(Context context) {
		super(context);
	}

	@Override
	protected void parseResult(JsonReader reader, StatusListResult model)
			throws IOException {
		// The data value must be a JSON array of objects. Each item is appended to
		// model.plazaList, so that list has to exist before parsing.
		reader.beginArray();
		while (reader.hasNext()) {
			parsePlazaResult(reader, model.plazaList);
		}
		reader.endArray();
	}

	private void parsePlazaResult(JsonReader reader, List<StatusResult> plazaList) throws IOException {
		// Each array element gets a new StatusResult, and any key missing from the JSON leaves its
		// field at the default value.
		StatusResult model = new StatusResult();
		reader.beginObject();
		while(reader.hasNext()){
			String name = reader.nextName();
			if("id".equalsIgnoreCase(name)){
				model.id = reader.nextLong();
			}else if("content".equalsIgnoreCase(name)){
				model.content = reader.nextString();
			}else if("nickName".equalsIgnoreCase(name)){
				model.nickname = reader.nextString();
			}else if("userInfoId".equalsIgnoreCase(name)){
				model.userId = reader.nextLong();
			}else if("createTime".equalsIgnoreCase(name)){
				// If the date text does not match STANDARD_DATE_FORMATE, the error is printed and
				// createTime stays unset. The string has already been consumed, so the loop
				// carries on with the next key.
				try {
					String date = reader.nextString();
					model.createTime = Constants.STANDARD_DATE_FORMATE.parse(date).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}else if("contentSource".equalsIgnoreCase(name)){
				model.contentSource = reader.nextString();
			}else if("petId".equalsIgnoreCase(name)){
				// petId is read only when it is a JSON number. A null or string value is skipped
				// instead of stopping the whole list.
				if (reader.peek() == JsonToken.NUMBER) {
					model.petId = reader.nextLong();
				} else {
					reader.skipValue();
				}
			}else if("device".equalsIgnoreCase(name)){
				model.device = reader.nextString();
			}else if("dynamicType".equalsIgnoreCase(name)){
				model.type = reader.nextInt();
			}else if("petPic".equalsIgnoreCase(name)){
				model.petThumbnail = reader.nextString();
			}else if("userPic".equalsIgnoreCase(name)){
				model.userThumbnail = reader.nextString();
			}else if("petName".equalsIgnoreCase(name)){
				model.petName = reader.nextString();
			}else if("contentUrl".equalsIgnoreCase(name)){
				model.contentLink = reader.nextString();
			}else if("isHot".equalsIgnoreCase(name)){
				model.isFocus = reader.nextBoolean();
			}else if("isCollect".equalsIgnoreCase(name)){
				model.isFavorite = reader.nextBoolean();
			}else if("isAllowHot".equalsIgnoreCase(name)){
				model.isFocusable = reader.nextBoolean();
			}else if("isMy".equalsIgnoreCase(name)){
				model.isSelf = reader.nextBoolean();
			}else if("picInfos".equalsIgnoreCase(name)){
				// picInfos must be an array of strings.
				parseThumbnails(reader, model);
			}else if("dynamicHots".equalsIgnoreCase(name)){
				model.focusCount = reader.nextInt();
			}else if("reviewCount".equalsIgnoreCase(name)){
				model.commentCount = reader.nextInt();
			}else if("shareCount".equalsIgnoreCase(name)){
				model.shareCount = reader.nextInt();
			}else{
				// skipValue consumes the whole value, nested objects and arrays included, so the
				// next nextName call stays in step.
				reader.skipValue();
			}
		}
		reader.endObject();
		// An item is added only after its closing brace has been read.
		plazaList.add(model);
	}

	/**
	 * 解析缩略图
	 * @param reader
	 * @param model
	 * @throws IOException
	 */
	private void parseThumbnails(JsonReader reader, StatusResult model) throws IOException {
		// A new list is made on every call, so if picInfos appears twice only the last array is
		// kept.
		model.thumbnails = new ArrayList<String>();
		reader.beginArray();
		while(reader.hasNext()){
			model.thumbnails.add(reader.nextString());
		}
		reader.endArray();
	}

	@Override
	protected StatusListResult makeResult() {
		return new StatusListResult();
	}

	@Override
	protected boolean resolveUnknownTag(JsonReader reader, String name, StatusListResult model)
			throws IOException {
		// totalCount sits beside data in the envelope and is read here as an int.
		if ("totalCount".equalsIgnoreCase(name)) {
			model.totalCount = reader.nextInt();
		}
		return true;
	}

}
