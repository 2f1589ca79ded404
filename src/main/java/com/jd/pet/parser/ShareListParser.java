/*
 * Reads the data array of share entries into ShareResult objects in shareList. Each object's keys
 * are matched with case. userPic goes to avatar and nickName goes to name, and a date string
 * becomes createTime in milliseconds. Any other key is skipped.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.jd.pet.constants.Constants;
import com.jd.pet.result.ShareListResult;
import com.jd.pet.result.ShareResult;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

public class ShareListParser extends ResultParser<ShareListResult> {

	public ShareListParser(Context context) {
		super(context);
	}

	@Override
	protected void parseResult(JsonReader reader, ShareListResult model)
			throws IOException {
		// The data value must be an array of objects. shareList must exist before parsing because
		// entries are added to it.
		reader.beginArray();
		while (reader.hasNext()) {
			parseShareResult(reader, model.shareList);
		}
		reader.endArray();
	}

	private void parseShareResult(JsonReader reader, ArrayList<ShareResult> shareList) throws IOException {
		ShareResult model = new ShareResult();
		// The entry is added before its fields are read, so an exception partway through leaves a
		// partly filled entry in the list.
		shareList.add(model);
		reader.beginObject();
		while(reader.hasNext()){
			String key = reader.nextName();
			if("userPic".equals(key)){
				model.avatar = reader.nextString();
			}else if("content".equals(key)){
				model.content = reader.nextString();
			}else if("createTime".equals(key)){
				// A date that does not match STANDARD_DATE_FORMATE is printed and leaves
				// createTime unset, and parsing continues.
				try {
					String date = reader.nextString();
					model.createTime = Constants.STANDARD_DATE_FORMATE.parse(date).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}else if("userId".equals(key)){
				model.userId = reader.nextLong();
			}else if("id".equals(key)){
				model.id  =reader.nextLong();
			}else if("nickName".equals(key)){
				model.name = reader.nextString();
			}else{
				// Unknown keys are skipped whole to keep the reader on the next name.
				reader.skipValue();
			}
		}
		reader.endObject();
	}

	@Override
	protected ShareListResult makeResult() {
		return new ShareListResult();
	}

}
