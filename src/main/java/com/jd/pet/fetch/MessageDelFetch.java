/*
 * Authorized GET to message/del that deletes one message named by messageId, a field with no
 * FetchParameter alias.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.HttpRequestMethod;

//毛星球-消息-删除-http://gw.pet.jd.com/message/del
public class MessageDelFetch extends AuthorizeFetch
{

	public long			messageId;

	public MessageDelFetch(Context context)
	{
		super(context);
	}

	@Override
	public String getUrl()
	{
		return String.format("http://gw.pet.jd.com/%s", "message/del");
	}

	@Override
	public HttpRequestMethod getFetchMethod()
	{
		return HttpRequestMethod.GET;
	}

}
