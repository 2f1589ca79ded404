/*
 * Authorized GET to message/emptyMail that clears private messages with targetUserId, which
 * carries no FetchParameter alias.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.HttpRequestMethod;

//毛星球-消息-清空私信-http://gw.pet.jd.com/message/emptyMail
public class MessageEmptyMailFetch extends AuthorizeFetch
{

	public long	targetUserId;

	public MessageEmptyMailFetch(Context context)
	{
		super(context);
	}

	@Override
	public String getUrl()
	{
		return String.format("http://gw.pet.jd.com/%s", "message/emptyMail");
	}

	@Override
	public HttpRequestMethod getFetchMethod()
	{
		return HttpRequestMethod.GET;
	}

}
