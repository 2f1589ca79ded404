/*
 * Derives a cache key for a Fetch by building the same parameter list and HTTP request that the
 * shared connection helper builds, then taking the request's full URI string as the key.
 */
package com.jd.pet.utils;

import com.renribex.net.HttpConnectionHelper;
import com.renribex.net.loader.util.BaseFetchParameterExtractor;
import com.renribex.net.loader.util.Fetch;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpUriRequest;

public class CacheUtils {
	private static BaseFetchParameterExtractor sExtractor = new BaseFetchParameterExtractor();
	private static HttpConnectionHelper sConnectionHelper = HttpConnectionHelper.getInstance();
	
	public static String extractCacheKey(Fetch fetch){
		List<NameValuePair> list = sExtractor.extract(fetch);
		// The fetch is handed the extracted list before the request is built from that same list.
		fetch.onParameterGenerated(list);
		HttpUriRequest request = sConnectionHelper.obtainHttpRequest(fetch.getFetchMethod(), fetch.getUrl(), list);
		// Equal method, URL and parameters yield an equal key string.
		return request.getURI().toString();
	}
}
