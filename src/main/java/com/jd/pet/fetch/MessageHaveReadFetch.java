/*
 * Authorized GET to message/setHaveRead that marks the message with messageId as read; the field
 * has no FetchParameter alias.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.HttpRequestMethod;

//毛星球-消息-已读-http://gw.pet.jd.com/message/setHaveRead
public class MessageHaveReadFetch extends AuthorizeFetch
{

	public long			messageId;

	public MessageHaveReadFetch(Context context)
	{
		super(context);
	}

	@Override
	public String getUrl()
	{
		return String.format("http://gw.pet.jd.com/%s", "message/setHaveRead");
	}

	@Override
	public HttpRequestMethod getFetchMethod()
	{
		return HttpRequestMethod.GET;
	}

}
