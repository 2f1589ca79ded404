/*
 * Plain BaseFetch request for the promotions list at product/promotionsList, sending no parameters
 * of its own.
 */
package com.jd.pet.fetch;

import android.content.Context;

//毛星球-商品服务列表-http://gw.pet.jd.com/product/promotionsList
public class ProductFetch extends BaseFetch
{
	public ProductFetch(Context context)
	{
		super(context);
	}

	@Override
	public String getUrl()
	{
		return String.format("http://gw.pet.jd.com/%s", "product/promotionsList");
	}

}
