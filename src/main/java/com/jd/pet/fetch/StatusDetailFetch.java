/*
 * Fetches one plaza post as an authorized request, overriding only the URL.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.loader.util.FetchParameter;

public class StatusDetailFetch extends AuthorizeFetch {

	/**
	 * Sent as "dynamicId" and set once by the constructor.
	 */
	@FetchParameter(aliasName = "dynamicId")
	public long id;
	
	public StatusDetailFetch(Context context, long id) {
		super(context);
		this.id = id;
	}
	
	@Override
	public String getUrl() {
		return String.format("https://api.service.example/%s", "plaza/detail");
	}
}
