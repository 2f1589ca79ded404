/*
 * Authorized request to plaza/saveshare that records a share of a plaza post, sending the type
 * array as shareTypes and the post id as dynamicId.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.loader.util.FetchParameter;

public class SaveShareFetch extends AuthorizeFetch
{

	@FetchParameter(aliasName = "shareTypes")
	public String[]	type;

	@FetchParameter(aliasName = "dynamicId")
	public long		id;

	public SaveShareFetch(Context context)
	{
		super(context);
	}

	@Override
	public String getUrl()
	{
		return String.format("http://gw.pet.jd.com/%s", "plaza/saveshare");
	}

}
