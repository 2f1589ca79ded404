/*
 * Signs in with a third-party account. It sends one of the platform codes 2 to 4 as "type",
 * together with the account uid, nickname and gender.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.loader.util.FetchParameter;

public class UnionSignInFetch extends BaseFetch {
	
	public static final int PLATFORM_QQ = 2;
	public static final int PLATFORM_WEIBO = 3;
	public static final int PLATFORM_DOUBAN = 4;
	
	@FetchParameter(aliasName = "type")
	public int platformType;
	public String uid;
	public String nickname;
	public int gender;
	
	public UnionSignInFetch(Context context) {
		super(context);
	}
	
	@Override
	public String getUrl() {
		return String.format("https://api.service.example/%s", "userInfo/jointLogin");
	}
}
