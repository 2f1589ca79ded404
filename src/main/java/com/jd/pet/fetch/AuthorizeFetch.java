/*
 * Copies the session token once, in the constructor, so build the fetch after sign-in. A later
 * sign-in does not update a fetch that already exists.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.jd.pet.session.Session;

/**
 * A fetch that sends the signed-in user's token (null, and so left out, when signed out).
 */
public abstract class AuthorizeFetch extends BaseFetch {

	public String token;

	public AuthorizeFetch(Context context) {
		super(context);
		token = Session.instance(context).token;
	}
}
