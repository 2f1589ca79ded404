/*
 * POSTs only the inherited token, device id and client version to the account detail path. It adds
 * no fields of its own.
 */
package com.jd.pet.fetch;

import android.content.Context;

/**
 * The signed-in user's own account details (profile and counts), by token.
 */
public class AccountDetailFetch extends AuthorizeFetch {

	public AccountDetailFetch(Context context) {
		super(context);
	}

	@Override
	public String getUrl() {
		return String.format("http://gw.pet.jd.com/%s", "userInfo/detail");
	}
}
