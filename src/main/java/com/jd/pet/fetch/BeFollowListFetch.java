/*
 * Requests the follower list with ListFetch's inherited fields. It is one of the fetches sent with
 * GET.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.HttpRequestMethod;

// The users who follow me - http://gw.pet.jd.com/friend/beFriendList
public class BeFollowListFetch extends ListFetch
{
	public BeFollowListFetch(Context context)
	{
		super(context);
	}

	@Override
	public String getUrl()
	{
		return String.format("http://gw.pet.jd.com/%s", "friend/beFriendList");
	}

	/**
	 * Overrides BaseFetch's default of POST.
	 */
	@Override
	public HttpRequestMethod getFetchMethod()
	{
		return HttpRequestMethod.GET;
	}

}
