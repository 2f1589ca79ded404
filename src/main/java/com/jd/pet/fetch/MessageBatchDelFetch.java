/*
 * Authorized GET to message/batchDel that deletes messages in bulk; type is a plain public field
 * with no FetchParameter alias.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.HttpRequestMethod;

//毛星球-消息-批量删除-http://gw.pet.jd.com/message/batchDel 
public class MessageBatchDelFetch extends AuthorizeFetch
{

	public int	type;

	public MessageBatchDelFetch(Context context)
	{
		super(context);
	}

	@Override
	public String getUrl()
	{
		return String.format("http://gw.pet.jd.com/%s", "message/batchDel");
	}

	@Override
	public HttpRequestMethod getFetchMethod()
	{
		return HttpRequestMethod.GET;
	}

}
