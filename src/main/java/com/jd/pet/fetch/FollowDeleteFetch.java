/*
 * Authorized GET to friend/delFriend that removes a followed user named by frendId.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.HttpRequestMethod;

//毛星球-我-关注-http://gw.pet.jd.com/friend/delFriend
public class FollowDeleteFetch extends AuthorizeFetch
{

	/**
	 * Unlike most fields in this package, this one has no FetchParameter alias.
	 */
	public long	frendId;

	public FollowDeleteFetch(Context context)
	{
		super(context);
	}

	@Override
	public String getUrl()
	{
		return String.format("http://gw.pet.jd.com/%s", "friend/delFriend");
	}

	@Override
	public HttpRequestMethod getFetchMethod()
	{
		return HttpRequestMethod.GET;
	}

}
