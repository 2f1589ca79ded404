/*
 * Pages through plaza posts with GET, filtered by a type code. With TYPE_ALL, the generated "type"
 * parameter is removed, so the server gets no filter.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.HttpRequestMethod;

import java.util.List;

import org.apache.http.NameValuePair;

public class StatusListFetch extends ListFetch {
	
	public static final int TYPE_ALL = 0;
	public static final int TYPE_PHOTO = 1;
	public static final int TYPE_ADOPT = 3;
	public static final int TYPE_QA = 4;
	
	/**
	 * Defaults to 0, which is TYPE_ALL unless a caller sets it.
	 */
	public int type;

	public StatusListFetch(Context context) {
		super(context);
	}
	
	@Override
	public void onParameterGenerated(List<NameValuePair> paras) {
		// listing all types: drop the "type" parameter entirely
		if (type == TYPE_ALL) {
			for (NameValuePair para : paras) {
				if (para.getName().equals("type")) {
					// Breaking right after the remove ends the for-each before its iterator can
					// throw ConcurrentModificationException, so only the first "type" entry is
					// dropped.
					paras.remove(para);
					break;
				}
			}
		}
	}
	
	@Override
	public String getUrl() {
		return String.format("https://api.service.example/%s", "plaza/list");
	}
	
	@Override
	public HttpRequestMethod getFetchMethod() {
		return HttpRequestMethod.GET;
	}
}
