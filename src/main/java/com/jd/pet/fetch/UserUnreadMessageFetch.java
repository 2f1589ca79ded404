/*
 * Asks for the user's unread messages with an authorized GET that has no parameters of its own.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.HttpRequestMethod;

public class UserUnreadMessageFetch extends AuthorizeFetch {

	public UserUnreadMessageFetch(Context context) {
		super(context);
	}

	@Override
	public String getUrl() {
		return String.format("https://api.service.example/%s", "message/userUnreadMessage");
	}

	@Override
	public HttpRequestMethod getFetchMethod() {
		return HttpRequestMethod.GET;
	}

}
