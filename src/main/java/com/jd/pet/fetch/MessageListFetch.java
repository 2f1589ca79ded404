/*
 * Paged authorized GET for the user's messages at userInfo/userMessages; it adds only the
 * inherited currentPage parameter.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.HttpRequestMethod;

//毛星球-消息-http://gw.pet.jd.com/userInfo/userMessages
public class MessageListFetch extends ListFetch
{

	public MessageListFetch(Context context)
	{
		super(context);
	}

	@Override
	public String getUrl()
	{
		return String.format("http://gw.pet.jd.com/%s", "userInfo/userMessages");
	}

	@Override
	public HttpRequestMethod getFetchMethod()
	{
		return HttpRequestMethod.GET;
	}

}
