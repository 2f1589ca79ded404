/*
 * Authorized GET to petInfo/detail for one pet, whose id is fixed by the constructor and sent as
 * id.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.HttpRequestMethod;
import com.renribex.net.loader.util.FetchParameter;

public class PetInfoFetch extends AuthorizeFetch
{

	@FetchParameter(aliasName = "id")
	public long	id;

	public PetInfoFetch(Context context, long id)
	{
		super(context);
		this.id = id;
	}

	@Override
	public String getUrl()
	{
		return String.format("http://gw.pet.jd.com/%s", "petInfo/detail");
	}

	@Override
	public HttpRequestMethod getFetchMethod()
	{
		return HttpRequestMethod.GET;
	}

}
