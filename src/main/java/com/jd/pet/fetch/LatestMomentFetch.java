/*
 * GET built on BaseFetch rather than AuthorizeFetch that asks petInfo/dynamicPicsByParmas for a
 * pet's newest post.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.HttpRequestMethod;
import com.renribex.net.loader.util.FetchParameter;

//获取宠物最新一条动态-http://gw.pet.jd.com/petInfo/dynamicPicsByParmas
public class LatestMomentFetch extends BaseFetch
{

	/**
	 * Pet id, sent under the name petId; it stays 0 unless it is set before the fetch runs.
	 */
	@FetchParameter(aliasName = "petId")
	public long id;

	public LatestMomentFetch(Context context)
	{
		super(context);
	}

	@Override
	public String getUrl()
	{
		return String.format("http://gw.pet.jd.com/%s",
				"petInfo/dynamicPicsByParmas");
	}

	@Override
	public HttpRequestMethod getFetchMethod()
	{
		return HttpRequestMethod.GET;
	}

}
