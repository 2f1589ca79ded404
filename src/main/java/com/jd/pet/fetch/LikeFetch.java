/*
 * Authorized GET that likes a plaza post by sending its id as dynamicId to plaza/savehot.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.HttpRequestMethod;
import com.renribex.net.loader.util.FetchParameter;

// 毛星球-圈子-点赞-http://gw.pet.jd.com/plaza/savehot
public class LikeFetch extends AuthorizeFetch
{

	@FetchParameter(aliasName = "dynamicId")
	public long	id;

	public LikeFetch(Context context)
	{
		super(context);
	}

	@Override
	public String getUrl()
	{
		return String.format("http://gw.pet.jd.com/%s", "plaza/savehot");
	}

	@Override
	public HttpRequestMethod getFetchMethod()
	{
		return HttpRequestMethod.GET;
	}

}
