/*
 * POSTs a pet id for that pet's family tree, with the base fields but no token.
 */
package com.jd.pet.fetch;

import android.content.Context;

// Family tree of a pet - http://gw.pet.jd.com/petInfo/familyTree
public class FamilyTreeFetch extends BaseFetch
{

	public long	petId;

	public FamilyTreeFetch(Context context)
	{
		super(context);
	}

	@Override
	public String getUrl()
	{
		return String.format("http://gw.pet.jd.com/%s", "petInfo/familyTree");
	}

}
