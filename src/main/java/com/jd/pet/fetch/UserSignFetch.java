/*
 * Requests the user sign as an authorized GET, adding only a URL and method to AuthorizeFetch.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.HttpRequestMethod;

public class UserSignFetch extends AuthorizeFetch {

	public String sign;

	public UserSignFetch(Context context) {
		super(context);
	}

	@Override
	public String getUrl() {
		return String.format("https://api.service.example/%s", "userInfo/findUserSign");
	}

	@Override
	public HttpRequestMethod getFetchMethod() {
		return HttpRequestMethod.GET;
	}
}
