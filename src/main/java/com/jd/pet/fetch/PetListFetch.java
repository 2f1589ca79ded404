/*
 * Authorized GET for pet lists: id 0 lists every pet from petInfo/listAll, and any other id lists
 * that user's pets from petInfo/listAllByUserId. Once the parameter list is built,
 * onParameterGenerated strips the token entry in the per-user case, so getUrl and that hook must
 * use the same id test.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.HttpRequestMethod;
import com.renribex.net.loader.util.FetchParameter;

import java.util.List;

import org.apache.http.NameValuePair;

// 毛星球-宠物列表-http://gw.pet.jd.com/petInfo/listAll
// 毛星球-宠物列表-http://gw.pet.jd.com/petInfo/listAllByUserId
public class PetListFetch extends AuthorizeFetch
{

	@FetchParameter(aliasName = "userInfoId")
	public long	id;

	public PetListFetch(Context context, long id)
	{
		super(context);
		this.id = id;
	}

	/**
	 * With id 0 the list is left as built; otherwise the first entry named token is removed. The
	 * method returns straight after removing it, because continuing the for-each loop over a list
	 * just modified would throw ConcurrentModificationException.
	 */
	@Override// id 不为 0 时去掉 token 参数
	public void onParameterGenerated(List<NameValuePair> parameters)
	{
		if (0 == id) return;
		for (NameValuePair parameter : parameters)
		{
			if (parameter.getName().equals("token"))
			{
				parameters.remove(parameter);
				return;
			}
		}
	}

	@Override
	public String getUrl()
	{
		return String.format("http://gw.pet.jd.com/%s", 0L == id ? "petInfo/listAll"
				: "petInfo/listAllByUserId");
	}

	@Override
	public HttpRequestMethod getFetchMethod()
	{
		return HttpRequestMethod.GET;
	}

}
