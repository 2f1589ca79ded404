/*
 * Inherits everything from SignInFetch except the address, which here is an HTTPS one. It also
 * declares a token field of its own.
 */
package com.jd.pet.fetch;

import android.content.Context;

/**
 * Binds a shop account to the signed-in user: the sign-in request's account and password, signed
 * the same way, plus the user's token.
 */
public class BindJDFetch extends SignInFetch {

	public String token;

	public BindJDFetch(Context context) {
		super(context);
	}

	@Override
	public String getUrl() {
		return String.format("https://gw.pet.jd.com/%s", "userInfo/bindJd");
	}
}
