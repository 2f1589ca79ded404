/*
 * POSTs only the base device id and client version, with no token, to the activity list path.
 */
package com.jd.pet.fetch;

import android.content.Context;

//商城活动列表-http://gw.pet.jd.com/active/list
public class ActiveFetch extends BaseFetch
{
	public ActiveFetch(Context context)
	{
		super(context);
	}

	@Override
	public String getUrl()
	{
		return String.format("http://gw.pet.jd.com/%s", "active/list");
	}

}
