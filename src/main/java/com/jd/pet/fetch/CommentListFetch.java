/*
 * Asks for a status's comments by the status id, sent as dynamicId, along with ListFetch's
 * inherited fields.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.loader.util.FetchParameter;

/**
 * One page of a status's comments, each with its replies.
 */
public class CommentListFetch extends ListFetch {

	@FetchParameter(aliasName = "dynamicId")
	public long id;

	public CommentListFetch(Context context) {
		super(context);
	}

	@Override
	public String getUrl() {
		return String.format("http://gw.pet.jd.com/%s", "plaza/reviewList");
	}
}
