/*
 * Paged authorized list request for plaza/hotlist that sends an optional post id as dynamicId,
 * with the page number inherited from ListFetch.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.loader.util.FetchParameter;

// 毛星球-圈子-关注列表-http://gw.pet.jd.com/plaza/hotlist
public class FocusListFetch extends ListFetch
{

	@FetchParameter(aliasName = "dynamicId")
	public long id;

	public FocusListFetch(Context context)
	{
		super(context);
	}

	@Override
	public String getUrl()
	{
		return String.format("http://gw.pet.jd.com/%s", "plaza/hotlist");
	}

}
