/*
 * Paged authorized GET for private messages at message/selectPetMailList; targetUserId is a plain
 * field with no FetchParameter alias.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.HttpRequestMethod;

//毛星球-消息-私信-http://gw.pet.jd.com/message/selectPetMailList
public class MessageMailListFetch extends ListFetch
{

	public long	targetUserId;

	public MessageMailListFetch(Context context)
	{
		super(context);
	}

	@Override
	public String getUrl()
	{
		return String.format("http://gw.pet.jd.com/%s", "message/selectPetMailList");
	}

	@Override
	public HttpRequestMethod getFetchMethod()
	{
		return HttpRequestMethod.GET;
	}

}
