/*
 * Sends the status id as dynamicId, together with the token that AuthorizeFetch read when the
 * fetch was built.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.loader.util.FetchParameter;

/**
 * Deletes one of the signed-in user's own statuses.
 */
public class DeleteFetch extends AuthorizeFetch {

	@FetchParameter(aliasName = "dynamicId")
	public long id;

	public DeleteFetch(Context context) {
		super(context);
	}

	@Override
	public String getUrl() {
		return String.format("http://gw.pet.jd.com/%s", "plaza/del");
	}
}
