/*
 * Paged authorized GET for plaza posts at plaza/list, filtered by type. TYPE_ALL removes the type
 * parameter after the list is built, so no filter value is sent.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.HttpRequestMethod;

import java.util.List;

import org.apache.http.NameValuePair;

//毛星球-圈子-列表-http://gw.pet.jd.com/plaza/list
public class PlazaListFetch extends ListFetch
{
	public static final int	TYPE_ALL	= 0;
	public static final int	TYPE_PHOTO	= 1;
	public static final int	TYPE_ADOPT	= 3;
	public static final int	TYPE_QA		= 4;

	/**
	 * Holds one of the TYPE_ constants; it starts at 0, which equals TYPE_ALL.
	 */
	public int				type;// 1 普通冒泡 4 问答 不传为所有

	public PlazaListFetch(Context context)
	{
		super(context);
	}

	/**
	 * With type 4 the type entry stays in the list; with type 0 the first type entry is removed.
	 * The method then returns at once so the for-each iterator never advances over the changed
	 * list.
	 */
	@Override
	public void onParameterGenerated(List<NameValuePair> parameters)
	{
		if (type == TYPE_ALL)
		{
			for (NameValuePair parameter : parameters)
			{
				if (parameter.getName().equals("type"))
				{
					parameters.remove(parameter);
					return;
				}
			}
		}
	}

	@Override
	public String getUrl()
	{
		return String.format("http://gw.pet.jd.com/%s", "plaza/list");
	}

	@Override
	public HttpRequestMethod getFetchMethod()
	{
		return HttpRequestMethod.GET;
	}

}
