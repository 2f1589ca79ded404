/*
 * Authorized GET to message/insertMail that sends a private message; content and messageRootId are
 * plain fields with no FetchParameter aliases.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.HttpRequestMethod;

//毛星球-消息-发私信-http://gw.pet.jd.com/message/insertMail
public class MessageInsertMailFetch extends AuthorizeFetch
{

	public String content;

	public long		messageRootId;

	public MessageInsertMailFetch(Context context)
	{
		super(context);
	}

	@Override
	public String getUrl()
	{
		return String.format("http://gw.pet.jd.com/%s", "message/insertMail");
	}

	@Override
	public HttpRequestMethod getFetchMethod()
	{
		return HttpRequestMethod.GET;
	}

}
