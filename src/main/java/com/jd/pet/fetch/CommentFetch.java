/*
 * Sends the text, the status id as dynamicId, and commentId with the author's token. commentId
 * stays 0 unless a reply's target is set.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.loader.util.FetchParameter;

/**
 * Comments on a status, or replies to one of its comments when commentId is not 0.
 */
public class CommentFetch extends AuthorizeFetch {

	@FetchParameter(aliasName = "dynamicId")
	public long id;

	public long commentId;

	public String content;

	public CommentFetch(Context context) {
		super(context);
	}

	@Override
	public String getUrl() {
		return String.format("http://gw.pet.jd.com/%s", "plaza/saveReview");
	}
}
