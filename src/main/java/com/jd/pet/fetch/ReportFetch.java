/*
 * Authorized report request on the opinion path that sends the report text as opinion and the id
 * as remark.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.loader.util.FetchParameter;

public class ReportFetch extends AuthorizeFetch
{

	@FetchParameter(aliasName = "opinion")
	public String	content;

	@FetchParameter(aliasName = "remark")
	public long	id;

	public ReportFetch(Context context, String content, long id)
	{
		super(context);
		this.content = content;
		this.id = id;
	}

	@Override
	public String getUrl()
	{
		return String.format("http://gw.pet.jd.com/%s", "opinion");
	}

}
