/*
 * Fills an AccountDetailResult from the data object of an account-details response, matching each
 * field name case-insensitively against AccountDetailResult.TAG and skipping names it does not
 * know. The shared instance, which is built without a Context, reads stored bodies through
 * parseDecryptResult(String), which turns every failure into null. AccountDetailParser reuses the
 * same field reading for live responses.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.jd.pet.result.AccountDetailResult;
import com.jd.pet.result.AccountDetailResult.TAG;

import java.io.IOException;

/**
 * Reads an account-details response into an AccountDetailResult: the live one (through
 * AccountDetailParser) and the copy kept in the cache table under {@link #CACHE_KEY}.
 */
public class AccountDetailJsonReader extends ResultParser<AccountDetailResult> {

	/** Cache.url of the last successful account-details response. */
	public static final String CACHE_KEY = "account_detail_data";

	/**
	 * Created lazily by instance(), which is synchronized so that concurrent first calls build
	 * only one reader; this reader has no Context.
	 */
	private static AccountDetailJsonReader sInstance;

	public static synchronized AccountDetailJsonReader instance() {
		if (sInstance == null) {
			sInstance = new AccountDetailJsonReader(null);
		}
		return sInstance;
	}

	protected AccountDetailJsonReader(Context context) {
		super(context);
	}

	/**
	 * @return the result read from a whole response body, or null when it cannot be read
	 */
	public AccountDetailResult parseDecryptResult(String content) {
		try {
			// No request goes with a body read this way, so the Fetch is null. Any exception, such
			// as malformed JSON or a field of the wrong type, gives null instead of a half-filled
			// result.
			return parse(null, content);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void parseResult(JsonReader reader, AccountDetailResult model) throws IOException {
		// Expects data to be an object, and each value must match its reader call. For example,
		// userSex must be a number; a mismatch throws out of the whole parse.
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if (TAG.LOGIN_NAME.equalsIgnoreCase(name)) {
				model.loginName = reader.nextString();
			} else if (TAG.NICK_NAME.equalsIgnoreCase(name)) {
				model.nickName = reader.nextString();
			} else if (TAG.CITY_LOCATION.equalsIgnoreCase(name)) {
				model.cityLocation = reader.nextString();
			} else if (TAG.PROVINCE_LOCATION.equalsIgnoreCase(name)) {
				model.provinceLocation = reader.nextString();
			} else if (TAG.ADDRESS.equalsIgnoreCase(name)) {
				model.address = reader.nextString();
			} else if (TAG.PHONE_NO.equalsIgnoreCase(name)) {
				model.phoneNo = reader.nextString();
			} else if (TAG.BIRTHDAY.equalsIgnoreCase(name)) {
				model.birthday = reader.nextString();
			} else if (TAG.USER_SEX.equalsIgnoreCase(name)) {
				model.userSex = reader.nextInt();
			} else if (TAG.USER_SIGN.equalsIgnoreCase(name)) {
				model.userSign = reader.nextString();
			} else if (TAG.ICON_URL.equalsIgnoreCase(name)) {
				// The picture's name, put in the image gateway's address the way AccountFragment
				// does after an upload.
				String icon = reader.nextString();
				// An empty name is kept as it is instead of being turned into an address. Any
				// other name, e.g. "a.jpg", is placed into the gateway address with width and
				// height both set to 100.
				model.iconUrl = icon.equals("") ? icon : String.format(
						"http://gateway.pet-app.example/pic?pic=http://images.pet-app.example/pet/%s&width=%s&height=%s",
						icon, 100, 100);
			} else if (TAG.DIMENSION_URL.equalsIgnoreCase(name)) {
				model.dimensionUrl = reader.nextString();
			} else if (TAG.AREA_CODE_ROOT.equalsIgnoreCase(name)) {
				model.areaCodeRoot = reader.nextString();
			} else if (TAG.AREA_CODE.equalsIgnoreCase(name)) {
				model.areaCode = reader.nextString();
			} else if (TAG.USER_INFO_ID.equalsIgnoreCase(name)) {
				// userInfoId is read as a long, while the counts below arrive as strings and are
				// kept as strings.
				model.userInfoId = reader.nextLong();
			} else if (TAG.USER_RELEASE_COUNT.equalsIgnoreCase(name)) {
				model.userReleaseCount = reader.nextString();
			} else if (TAG.USER_COLLECT_COUNT.equalsIgnoreCase(name)) {
				model.userCollectCount = reader.nextString();
			} else if (TAG.USER_MESSAGE_COUNT.equalsIgnoreCase(name)) {
				model.userMessageCount = reader.nextString();
			} else if (TAG.USER_FRIEND_COUNT.equalsIgnoreCase(name)) {
				model.userFriendCount = reader.nextString();
			} else if (TAG.USER_BE_FRIEND_COUNT.equalsIgnoreCase(name)) {
				model.userBeFriendCount = reader.nextString();
			} else {
				// skipValue consumes the whole value, nested objects included, so an unknown field
				// never puts the reader out of step.
				reader.skipValue();
			}
		}
		reader.endObject();
	}

	@Override
	protected AccountDetailResult makeResult() {
		return new AccountDetailResult();
	}
}
