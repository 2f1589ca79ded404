/*
 * Requests a paged list of a user's released items with GET. userId and type carry no alias
 * annotation.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.HttpRequestMethod;

public class UserReleaseListFetch extends ListFetch {
	public long userId;

	public String type;

	public UserReleaseListFetch(Context context) {
		super(context);
	}

	@Override
	public HttpRequestMethod getFetchMethod() {
		return HttpRequestMethod.GET;
	}

	@Override
	public String getUrl() {
		return String.format("https://api.service.example/%s", "userInfo/userRelease");
	}

}
