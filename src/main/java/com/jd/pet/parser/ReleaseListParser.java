/*
 * Parses a user's release list, turning the data array into UserReleaseResult items in
 * userReleases, and also reads totalCount. Each object's keys match the plaza list parser. The pet
 * and user picture names are placed into a fixed image URL template that asks for a 50 by 50
 * thumbnail. parseResult catches any exception thrown while walking the array and then calls
 * skipValue.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.jd.pet.constants.Constants;
import com.jd.pet.result.UserReleaseListResult;
import com.jd.pet.result.UserReleaseResult;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

public class ReleaseListParser extends ResultParser<UserReleaseListResult> {

	public ReleaseListParser(Context context) {
		super(context);
	}

	@Override
	protected void parseResult(JsonReader reader, UserReleaseListResult model)
			throws IOException {
		// Items appended before an exception stay in userReleases. If data is an object, for
		// example, beginArray throws without consuming anything, and skipValue then skips the
		// whole object, leaving the list empty.
		try {
			reader.beginArray();
			while (reader.hasNext()) {
				userReleaseResult(reader, model.userReleases);
			}
			reader.endArray();
		} catch (Exception e) {
			reader.skipValue();
		}
	}

	private void userReleaseResult(JsonReader reader, List<UserReleaseResult> userReleases) throws IOException {
		UserReleaseResult model = new UserReleaseResult();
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
				// A createTime that cannot be parsed is printed and left unset. The string is
				// already consumed, so reading goes on.
				try {
					String date = reader.nextString();
					model.createTime = Constants.STANDARD_DATE_FORMATE.parse(date).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}else if("contentSource".equalsIgnoreCase(name)){
				model.contentSource = reader.nextString();
			}else if("petId".equalsIgnoreCase(name)){
				// petId is kept only when it is a number, and any other value is skipped.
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
				// The raw picture name goes into the template with width and height both 50. For
				// example, "a.jpg" ends in pet/a.jpg&width=50&height=50. The name is not
				// URL-encoded.
				model.petThumbnail = String.format("http://gw.pet.example/pic?pic=http://img.pet.example/pet/%s&width=%s&height=%s", reader.nextString(), 50, 50);
			}else if("userPic".equalsIgnoreCase(name)){
				model.userThumbnail = String.format("http://gw.pet.example/pic?pic=http://img.pet.example/pet/%s&width=%s&height=%s", reader.nextString(), 50, 50);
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
				// Pictures are appended to model.thumbnails as UserReleaseResult built it. No new
				// list is made, so if picInfos appears twice the names pile up.
				parseThumbnails(reader, model);
			}else if("dynamicHots".equalsIgnoreCase(name)){
				model.focusCount = reader.nextInt();
			}else if("reviewCount".equalsIgnoreCase(name)){
				model.commentCount = reader.nextInt();
			}else if("shareCount".equalsIgnoreCase(name)){
				model.shareCount = reader.nextInt();
			}else{
				reader.skipValue();
			}
		}
		reader.endObject();
		// Each item is added only after its object has been fully read.
		userReleases.add(model);
	}

	/**
	 * 解析缩略图
	 * @param reader
	 * @param model
	 * @throws IOException
	 */
	private void parseThumbnails(JsonReader reader, UserReleaseResult model) throws IOException {
		reader.beginArray();
		while(reader.hasNext()){
			model.thumbnails.add(reader.nextString());
		}
		reader.endArray();
	}

	@Override
	protected UserReleaseListResult makeResult() {
		return new UserReleaseListResult();
	}

	@Override
	protected boolean resolveUnknownTag(JsonReader reader, String name, UserReleaseListResult model)
			throws IOException {
		if ("totalCount".equalsIgnoreCase(name)) {
			// totalCount sits beside data in the envelope and is read as an int.
			model.totalCount = reader.nextInt();
		}
		return true;
	}

}
