/*
 * Plain BaseFetch request for region data at the area path, with no parameters of its own.
 */
package com.jd.pet.fetch;

import android.content.Context;

// 毛星球-地区数据-http://gw.pet.jd.com/area
public class ProvinceListFetch extends BaseFetch
{
	public ProvinceListFetch(Context context)
	{
		super(context);
	}

	@Override
	public String getUrl()
	{
		return String.format("http://gw.pet.jd.com/%s", "area");
	}

}
