/*
 * Requests a paged list of a user's collected items with GET. userId and type carry no alias
 * annotation.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.HttpRequestMethod;

public class UserCollectListFetch extends ListFetch {
	public long userId;

	public String type;

	public UserCollectListFetch(Context context) {
		super(context);
	}

	@Override
	public HttpRequestMethod getFetchMethod() {
		return HttpRequestMethod.GET;
	}

	@Override
	public String getUrl() {
		return String.format("https://api.service.example/%s", "userInfo/userCollect");
	}

}
