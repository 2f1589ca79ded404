/*
 * Authorized request that saves a collect on a plaza post by sending the post id as dynamicId to
 * plaza/saveCollect.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.loader.util.FetchParameter;

// 毛星球-圈子-收藏-https://gw.pet.jd.com/plaza/saveCollect
public class FavoriteFetch extends AuthorizeFetch
{

	@FetchParameter(aliasName = "dynamicId")
	public long id;

	public FavoriteFetch(Context context)
	{
		super(context);
	}

	/**
	 * Sets the post id up front; the one-argument constructor leaves it at 0 until a caller
	 * assigns it.
	 */
	public FavoriteFetch(Context context, long dynamicId)
	{
		super(context);
		id = dynamicId;
	}

	@Override
	public String getUrl()
	{
		return String.format("https://gw.pet.jd.com/%s", "plaza/saveCollect");
	}

}
