/*
 * Paged adoption search at plaza/searchAdoptList, filtered by pet class and type, province and
 * city, and sex. Every filter is first added as a parameter. onParameterGenerated then drops each
 * one still at its unset value, 0 for the codes and -1 for sex, so only chosen filters are sent.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.loader.util.FetchParameter;

import java.util.List;

import org.apache.http.NameValuePair;

public class SearchAdoptFetch extends ListFetch
{

	@FetchParameter(aliasName = "petTypeCodeRoot")
	public long classTypeCode;

	@FetchParameter(aliasName = "petTypeCode")
	public long typeCode;

	@FetchParameter(aliasName = "cityCodeRoot")
	public long provinceCode;

	@FetchParameter(aliasName = "cityCode")
	public long cityCode;

	/**
	 * Starts at -1 rather than 0 so that an unset gender can be told apart and dropped.
	 */
	@FetchParameter(aliasName = "sex")
	public int gender = -1;

	public SearchAdoptFetch(Context context)
	{
		super(context);
	}

	@Override
	public void onParameterGenerated(List<NameValuePair> parameters)
	{
		String name;
		String value;
		// Walks the list by index so entries can be removed in the loop: after a removal, i steps
		// back and j shrinks, so the element shifted into slot i is still checked. For example,
		// with [petTypeCodeRoot=0, sex=1], i=0 removes the first entry, i goes to -1 and then 0, j
		// becomes 1, and sex=1 is kept. Values are compared as strings.
		for (int i = 0, j = parameters.size(); i < j; ++i)
		{
			NameValuePair p = parameters.get(i);
			name = p.getName();
			value = p.getValue();
			if (name.equals("petTypeCodeRoot") && value.equals("0"))
			{
				parameters.remove(i--);
				j--;
			}
			else if (name.equals("petTypeCode") && value.equals("0"))
			{
				parameters.remove(i--);
				j--;
			}
			else if (name.equals("cityCodeRoot") && value.equals("0"))
			{
				parameters.remove(i--);
				j--;
			} else if (name.equals("cityCode") && value.equals("0")) {
				parameters.remove(i--);
				j--;
			} else if (name.equals("sex") && value.equals("-1")) {
				parameters.remove(i--);
				j--;
			}

		}
	}

	@Override
	public String getUrl()
	{
		return String.format("http://gw.pet.jd.com/%s", "plaza/searchAdoptList");
	}

}
