/*
 * Plain BaseFetch request for the pet type catalogue at the type path, with no parameters of its
 * own.
 */
package com.jd.pet.fetch;

import android.content.Context;

// 毛星球-宠物种类-http://gw.pet.jd.com/type
public class PetTypeListFetch extends BaseFetch
{
	public PetTypeListFetch(Context context)
	{
		super(context);
	}

	@Override
	public String getUrl()
	{
		return String.format("http://gw.pet.jd.com/%s", "type");
	}

}
