/*
 * Inherits the phone sign-up fields and signing, and replaces only the address.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.jd.pet.session.Session;

/**
 * Binds a phone to the signed-in user: the phone sign-up's number and SMS code, signed the same
 * way, plus the user's token.
 */
public class BindPhoneFetch extends SignUpByPhoneFetch {

	public String token;

	public BindPhoneFetch(Context context) {
		super(context);
		// Read once, here. A fetch built before sign-in keeps a null token.
		token = Session.instance(context).token;
	}

	@Override
	public String getUrl() {
		return String.format("http://gw.pet.jd.com/%s", "userInfo/bindMobile");
	}
}
