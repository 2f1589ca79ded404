/*
 * POSTs the nest owner's id and the viewer's token to ask whether the viewer follows that nest.
 */
package com.jd.pet.fetch;

import android.content.Context;

// Whether the viewer follows the nest - http://gw.pet.jd.com/petInfo/isFriend
public class CheckNestFocusFetch extends AuthorizeFetch
{

	// user id of the nest's owner
	public long	id;

	public CheckNestFocusFetch(Context context)
	{
		super(context);
	}

	@Override
	public String getUrl()
	{
		return String.format("http://gw.pet.jd.com/%s", "petInfo/isFriend");
	}

}
