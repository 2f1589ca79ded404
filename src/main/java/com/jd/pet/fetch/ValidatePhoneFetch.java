/*
 * Posts a phone number, sent as "mobileNum", to the mobile registration endpoint, signed through
 * SignFetch with the "regMobileNum" label.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.HttpRequestMethod;
import com.renribex.net.loader.util.FetchParameter;

public class ValidatePhoneFetch extends SignFetch {

	@FetchParameter(aliasName = "mobileNum")
	public String phone;

	public ValidatePhoneFetch(Context context) {
		super(context);
	}

	/**
	 * Callers supply only the body; the label passed to the parent is fixed here.
	 */
	public void setSign(String body) {
		super.setSign(body, "regMobileNum");
	}

	@Override
	public String getUrl() {
		return String.format("https://api.service.example/%s", "userInfo/MobileReg");
	}

	@Override
	public HttpRequestMethod getFetchMethod() {
		return HttpRequestMethod.POST;
	}
}
