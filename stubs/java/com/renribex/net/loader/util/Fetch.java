/*
 * Stands in for the absent com.renribex library's class of this name, written from its callers
 * (com.jd.pet.fetch.*, CacheUtils, RemoteListFragment).
 */
package com.renribex.net.loader.util;

import com.renribex.net.HttpRequestMethod;

import java.util.List;

import org.apache.http.HttpRequest;
import org.apache.http.NameValuePair;

/**
 * One request: its public fields are its parameters (see {@link BaseFetchParameterExtractor}).
 */
public abstract class Fetch {

	public abstract String getUrl();

	public abstract HttpRequestMethod getFetchMethod();

	/** Called with the extracted parameters before the request is made; may change the list. */
	public abstract void onParameterGenerated(List<NameValuePair> parameters);

	/**
	 * Called with the request just before it is sent; may change it.
	 * @return false to drop the request (the load then gives null)
	 */
	public abstract boolean onPreFetch(HttpRequest request);
}
