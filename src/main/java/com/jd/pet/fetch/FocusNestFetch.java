/*
 * Authorized add-friend request that always targets petInfo/addFriend and sends the constructor's
 * id under the name friendUserInfo.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.loader.util.FetchParameter;

//毛星球-好友-添加好友-http://gw.pet.jd.com/petInfo/addFriend
public class FocusNestFetch extends AuthorizeFetch
{

	@FetchParameter(aliasName = "friendUserInfo")
	public long				id;

	public FocusNestFetch(Context context, long friendUserInfo)
	{
		super(context);
		this.id = friendUserInfo;
	}

	@Override
	public String getUrl()
	{
		return String.format("http://gw.pet.jd.com/%s", "petInfo/addFriend");
	}

}
