/*
 * Paged authorized request for a post's share list at plaza/sharelist, sending the post id as
 * dynamicId.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.loader.util.FetchParameter;

// 毛星球-圈子-分享列表-http://gw.pet.jd.com/plaza/sharelist
public class ShareListFetch extends ListFetch
{

	/**
	 * Starts at 486 rather than 0, so a fetch sent without assigning id asks for that value.
	 */
	@FetchParameter(aliasName = "dynamicId")
	public long id = 486;

	public ShareListFetch(Context context)
	{
		super(context);
	}

	@Override
	public String getUrl()
	{
		return String.format("http://gw.pet.jd.com/%s", "plaza/sharelist");
	}

}
