/*
 * Paged GET for post lists that uses one class for three endpoints, choosing among them in getUrl
 * by which of userId and petId are nonzero. Both ids are sent as parameters under the names
 * userInfoId and id.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.HttpRequestMethod;
import com.renribex.net.loader.util.FetchParameter;

// 毛星球-宠物动态-http://gw.pet.jd.com/petInfo/dynamicList
// 我-我的冒泡-http://gw.pet.jd.com/userInfo/userRelease
// 宠物-宠物动态-http://gw.pet.jd.com/petInfo/dynamicListByUserId
public class MomentListFetch extends ListFetch
{

	@FetchParameter(aliasName = "id")
	public long	petId;

	@FetchParameter(aliasName = "userInfoId")
	public long	userId;

	public MomentListFetch(Context context)
	{
		super(context);
	}

	/**
	 * If userId is 0, petInfo/dynamicList is used whatever petId is. If userId is 7 and petId is
	 * 0, the path is userInfo/userRelease. If userId is 7 and petId is 3, it is
	 * petInfo/dynamicListByUserId.
	 */
	@Override
	public String getUrl()
	{
		return 0L != userId ? (0L == petId ? String.format(
				"http://gw.pet.jd.com/%s", "userInfo/userRelease")
				: String.format("http://gw.pet.jd.com/%s",
						"petInfo/dynamicListByUserId")) : String
				.format("http://gw.pet.jd.com/%s", "petInfo/dynamicList");
	}

	@Override
	public HttpRequestMethod getFetchMethod()
	{
		return HttpRequestMethod.GET;
	}

}
