/*
 * Wraps another parser and, after it returns, writes the raw response body into the cache table,
 * keyed by the request's cache key.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.renribex.net.loader.util.Fetch;
import com.renribex.net.parser.JsonParser;
import com.jd.pet.database.DatabaseAccessor;
import com.jd.pet.utils.CacheUtils;

/**
 * Parses with the parser it wraps and, when that succeeds, keeps the response body in the Cache
 * table under the request's URL (CacheUtils.extractCacheKey).
 */
public class CacheParser<R> extends JsonParser<R> {

	private Context mContext;
	private JsonParser<R> mParser;

	public CacheParser(Context context, JsonParser<R> parser) {
		mContext = context;
		mParser = parser;
	}

	@Override
	public R parse(Fetch fetch, String content) throws Exception {
		// Parsing happens first, so a body that makes the wrapped parser throw is never stored. A
		// body that parses is stored whatever its result holds.
		R result = mParser.parse(fetch, content);
		DatabaseAccessor.instance(mContext).createOrUpdateCache(CacheUtils.extractCacheKey(fetch), content);
		return result;
	}
}
