/*
 * Sends the followed user's id as frendUserId, along with the token, to stop following that nest.
 * The id is set through the constructor.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.loader.util.FetchParameter;

// Unfollow a nest - http://gw.pet.jd.com/petInfo/delFriend
public class DeleteFocusNestFetch extends AuthorizeFetch
{

	@FetchParameter(aliasName = "frendUserId")
	public long	id;

	public DeleteFocusNestFetch(Context context, long frendUserId)
	{
		super(context);
		this.id = frendUserId;
	}

	@Override
	public String getUrl()
	{
		return String.format("http://gw.pet.jd.com/%s", "petInfo/delFriend");
	}

}
