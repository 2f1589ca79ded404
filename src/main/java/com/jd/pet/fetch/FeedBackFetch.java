/*
 * Authorized POST that submits feedback text to the opinion path, taking the text from content.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.HttpRequestMethod;
import com.renribex.net.loader.util.FetchParameter;

public class FeedBackFetch extends AuthorizeFetch
{

	/**
	 * Feedback text; the annotation renames it to opinion when it is sent.
	 */
	@FetchParameter(aliasName = "opinion")
	public String			content;

	public FeedBackFetch(Context context)
	{
		super(context);
	}

	@Override
	public String getUrl()
	{
		return String.format("http://gw.pet.jd.com/%s", "opinion");
	}

	@Override
	public HttpRequestMethod getFetchMethod()
	{
		return HttpRequestMethod.POST;
	}

}
