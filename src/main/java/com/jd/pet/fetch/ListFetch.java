/*
 * Base for paged requests that gives every subclass a currentPage parameter.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.loader.util.FetchParameter;

public abstract class ListFetch extends AuthorizeFetch
{

	/**
	 * Starts at 1, so the first request asks for the first page without any setup.
	 */
	@FetchParameter(aliasName = "currentPage")
	public int	page	= 1;

	public ListFetch(Context context)
	{
		super(context);
	}
}
