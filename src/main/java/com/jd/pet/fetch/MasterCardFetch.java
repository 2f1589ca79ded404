/*
 * GET on BaseFetch that loads an owner's profile card for the pet detail view from
 * userInfo/findById, keyed by userId.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.HttpRequestMethod;
import com.renribex.net.loader.util.FetchParameter;

// 毛星球-宠物详情之主人卡片-http://gw.pet.jd.com/userInfo/findById
public class MasterCardFetch extends BaseFetch
{

    /**
     * Owner id sent as userId; it stays 0 unless it is set before the fetch runs.
     */
    @FetchParameter(aliasName = "userId")
    public long	userId;

    public MasterCardFetch(Context context)
    {
        super(context);
    }

    @Override
    public String getUrl()
    {
        return String.format("http://gw.pet.jd.com/%s", "userInfo/findById");
    }

    @Override
    public HttpRequestMethod getFetchMethod()
    {
        return HttpRequestMethod.GET;
    }

}
