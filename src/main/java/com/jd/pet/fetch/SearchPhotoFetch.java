/*
 * Paged search of plaza posts at plaza/searchReleaseList that sends keyword under the name
 * content.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.loader.util.FetchParameter;

public class SearchPhotoFetch extends ListFetch
{

	@FetchParameter(aliasName = "content")
	public String	keyword;

	public SearchPhotoFetch(Context context)
	{
		super(context);
	}

	@Override
	public String getUrl()
	{
		return String.format("http://gw.pet.jd.com/%s", "plaza/searchReleaseList");
	}

}
