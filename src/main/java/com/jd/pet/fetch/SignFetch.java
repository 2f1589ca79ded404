/*
 * Base for signed GET requests. setSign asks SignUtils for a JSON object built from the body, the
 * inherited uuid and a function id, then copies its sign, sv and st strings into annotated fields
 * sent as sign, sv and st.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.HttpRequestMethod;
import com.renribex.net.loader.util.FetchParameter;
import com.jd.pet.utils.SignUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SignFetch extends BaseFetch
{

	@FetchParameter(aliasName = "sign")
	public String	signature;

	@FetchParameter(aliasName = "sv")
	public String	sv;

	@FetchParameter(aliasName = "st")
	public String	st;

	public SignFetch(Context context)
	{
		super(context);
	}

	/**
	 * These fields hold only what this method sets, so call it before the fetch is issued. If
	 * SignUtils returns null, all three keep their old values. On a JSONException, the keys read
	 * before the failing one are already stored and the rest are unchanged; a missing sv, for
	 * example, updates signature only.
	 */
	public void setSign(String body, String functionId)
	{
		JSONObject obj = SignUtils.getSignObj(body, uuid, functionId);
		if (null != obj)
		{
			try
			{
				signature = obj.getString("sign");
				sv = obj.getString("sv");
				st = obj.getString("st");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public HttpRequestMethod getFetchMethod()
	{
		return HttpRequestMethod.GET;
	}

}
