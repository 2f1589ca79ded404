/*
 * Sends a username and password, under the names "userName" and "pwd", to the plain registration
 * endpoint with BaseFetch's default request method.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.loader.util.FetchParameter;

public class SignUpbyUsernameFetch extends BaseFetch {
	@FetchParameter(aliasName = "userName")
	public String username;
	@FetchParameter(aliasName = "pwd")
	public String password;
	public String email;

	public SignUpbyUsernameFetch(Context context) {
		super(context);
	}

	@Override
	public String getUrl() {
		return String.format("https://api.service.example/%s", "userInfo/mobileNormalReg");
	}

}
