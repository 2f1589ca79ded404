/*
 * Paged search of question posts at plaza/searchQuizList that sends keyword under the name
 * content.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.loader.util.FetchParameter;

public class SearchQuestionFetch extends ListFetch
{

	@FetchParameter(aliasName = "content")
	public String	keyword;

	public SearchQuestionFetch(Context context)
	{
		super(context);
	}

	@Override
	public String getUrl()
	{
		return String.format("http://gw.pet.jd.com/%s", "plaza/searchQuizList");
	}

}
