/*
 * Authorized request that adds or removes a friend, picking the endpoint from friendUserInfo while
 * both ids are sent as parameters.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.loader.util.FetchParameter;

//毛星球-好友-添加好友-http://gw.pet.jd.com/petInfo/addFriend
//取消好友-http://gw.pet.jd.com/petInfo/delFriend
public class FocusFriendFetch extends AuthorizeFetch
{

	@FetchParameter(aliasName = "frendUserId")
	public long				frendUserId;

	@FetchParameter(aliasName = "friendUserInfo")
	public long				friendUserInfo;

	public FocusFriendFetch(Context context)
	{
		super(context);
	}

	/**
	 * A positive friendUserInfo selects petInfo/addFriend, and zero or a negative value selects
	 * petInfo/delFriend; for example, 12 adds and 0 deletes.
	 */
	@Override
	public String getUrl()
	{
		return this.friendUserInfo > 0 ? String.format(
				"http://gw.pet.jd.com/%s", "petInfo/addFriend") : String
				.format("http://gw.pet.jd.com/%s", "petInfo/delFriend");
	}

}
