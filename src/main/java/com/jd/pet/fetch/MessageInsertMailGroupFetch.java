/*
 * Authorized GET to message/insertMailGroup that sends a group private message; content and
 * targetUserId are plain fields with no FetchParameter aliases.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.HttpRequestMethod;

//毛星球-消息-发私信(群组)-http://gw.pet.jd.com/message/insertMailGroup
public class MessageInsertMailGroupFetch extends AuthorizeFetch
{

	public String content;

	public long		targetUserId;

	public MessageInsertMailGroupFetch(Context context)
	{
		super(context);
	}

	@Override
	public String getUrl()
	{
		return String.format("http://gw.pet.jd.com/%s", "message/insertMailGroup");
	}

	@Override
	public HttpRequestMethod getFetchMethod()
	{
		return HttpRequestMethod.GET;
	}

}
