/*
 * Signed login request to login/login that sends username as loginName. The password is kept in
 * plain form and returned as Utils.getMD5 output through getMd5Password.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.loader.util.FetchParameter;
import com.renribex.util.Utils;

public class SignInFetch extends SignFetch
{

	@FetchParameter(aliasName = "loginName")
	public String username;

	/**
	 * Has no FetchParameter alias; getMd5Password reads it, so set it before calling that method.
	 */
	public String password;

	public SignInFetch(Context context)
	{
		super(context);
	}

	/**
	 * Fixes the function id for the signature to login, so callers pass only the body.
	 */
	public void setSign(String body)
	{
		super.setSign(body, "login");
	}

	public String getMd5Password()
	{
		return Utils.getMD5(password);
	}

	@Override
	public String getUrl()
	{
		return String.format("https://gw.pet.jd.com/%s", "login/login");
	}

}
