/*
 * Posts a phone number and the code sent to it to the phone registration endpoint, signed through
 * SignFetch with the fixed "register" label.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.HttpRequestMethod;
import com.renribex.net.loader.util.FetchParameter;

public class SignUpByPhoneFetch extends SignFetch {
	
	@FetchParameter(aliasName = "mobileNum")
	public String phone;
	@FetchParameter(aliasName = "mobileKey")
	public String validateCode;

	public SignUpByPhoneFetch(Context context) {
		super(context);
	}

	/**
	 * Callers supply only the body; ValidatePhoneFetch calls the same parent method with
	 * "regMobileNum" instead.
	 */
	public void setSign(String body) {
		super.setSign(body, "register");
	}
	
	@Override
	public String getUrl() {
		return String.format("https://api.service.example/%s", "userInfo/MobileRedSave");
	}
	
	@Override
	public HttpRequestMethod getFetchMethod() {
		return HttpRequestMethod.POST;
	}

}
