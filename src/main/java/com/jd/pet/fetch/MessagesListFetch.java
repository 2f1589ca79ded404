/*
 * Paged authorized GET to message/userMessage that lists adoption or fostering messages; type is a
 * plain field with no FetchParameter alias.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.HttpRequestMethod;

// 毛星球-消息-领养或供养-http://gw.pet.jd.com/message/userMessage
public class MessagesListFetch extends ListFetch
{

	public int	type;

	public MessagesListFetch(Context context)
	{
		super(context);
	}

	@Override
	public String getUrl()
	{
		return String.format("http://gw.pet.jd.com/%s", "message/userMessage");
	}

	@Override
	public HttpRequestMethod getFetchMethod()
	{
		return HttpRequestMethod.GET;
	}

}
