/*
 * Stands in for the absent com.renribex library's class of this name, written from its callers
 * (com.jd.pet.parser.EncryptJsonParser, RemoteListFragment and its subclasses,
 * RemoteAsyncTaskLoader).
 */
package com.renribex.net.parser;

import com.renribex.net.loader.util.Fetch;

/**
 * Turns the body of a fetch's response into its result.
 */
public abstract class JsonParser<R> {

	/**
	 * @param fetch the fetch that was sent
	 * @param content the whole response body
	 * @throws Exception when the body cannot be read as the result
	 */
	public abstract R parse(Fetch fetch, String content) throws Exception;
}
