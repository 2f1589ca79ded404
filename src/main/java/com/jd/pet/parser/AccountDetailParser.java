/*
 * Extends the account-details reader so that each successful live response body is also written to
 * the cache table under CACHE_KEY, replacing the earlier copy.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.jd.pet.database.DatabaseAccessor;
import com.jd.pet.result.AccountDetailResult;
import com.renribex.net.loader.util.Fetch;

/**
 * Reads the account details and keeps each successful response in the cache table, which
 * AccountFragment falls back on when a later request gets no answer.
 */
public class AccountDetailParser extends AccountDetailJsonReader {

	private final Context mContext;

	public AccountDetailParser(Context context) {
		super(context);
		// Keeps the application context, which outlives the caller's activity, for the database
		// write after each parse.
		mContext = context.getApplicationContext();
	}

	@Override
	public AccountDetailResult parse(Fetch fetch, String content) throws Exception {
		AccountDetailResult result = super.parse(fetch, content);
		if (result.success) {
			// The raw body is stored unchanged, so
			// AccountDetailJsonReader.parseDecryptResult(String) can read it back later.
			DatabaseAccessor.instance(mContext).createOrUpdateCache(CACHE_KEY, content);
		}
		return result;
	}
}
