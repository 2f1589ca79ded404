/*
 * Stands in for the absent com.renribex library's class of this name, written from its callers
 * (the fetches' getFetchMethod()).
 */
package com.renribex.net;

/**
 * How a fetch's parameters travel: GET puts them in the query string, POST in the body.
 */
public enum HttpRequestMethod {
	GET, POST
}
