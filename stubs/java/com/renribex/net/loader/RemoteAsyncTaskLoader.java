/*
 * Stands in for the absent com.renribex library's class of this name, written from its callers
 * (the activities' and fragments' onCreateLoader).
 */
package com.renribex.net.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.renribex.net.HttpConnectionHelper;
import com.renribex.net.loader.util.BaseFetchParameterExtractor;
import com.renribex.net.loader.util.Fetch;
import com.renribex.net.parser.JsonParser;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Sends a fetch and parses its response in the background. The result is null when the request
 * or the parsing fails.
 */
public class RemoteAsyncTaskLoader<R> extends AsyncTaskLoader<R> {

	private static final String TAG = "RemoteAsyncTaskLoader";

	private final Fetch mFetch;
	private final JsonParser<? extends R> mParser;
	private final BaseFetchParameterExtractor mExtractor;

	private R mResult;
	private boolean mHasResult;

	public RemoteAsyncTaskLoader(Context context, Fetch fetch, JsonParser<? extends R> parser) {
		this(context, fetch, parser, new BaseFetchParameterExtractor());
	}

	public RemoteAsyncTaskLoader(Context context, Fetch fetch, JsonParser<? extends R> parser,
			BaseFetchParameterExtractor extractor) {
		super(context);
		mFetch = fetch;
		mParser = parser;
		mExtractor = extractor;
	}

	@Override
	public R loadInBackground() {
		try {
			List<NameValuePair> parameters = mExtractor.extract(mFetch);
			mFetch.onParameterGenerated(parameters);
			HttpConnectionHelper helper = HttpConnectionHelper.getInstance();
			HttpUriRequest request = helper.obtainHttpRequest(mFetch.getFetchMethod(),
					mFetch.getUrl(), parameters);
			if (!mFetch.onPreFetch(request)) {
				return null;
			}
			return mParser.parse(mFetch, helper.execute(request));
		} catch (Exception e) {
			Log.w(TAG, "load failed: " + mFetch.getUrl(), e);
			return null;
		}
	}

	@Override
	public void deliverResult(R data) {
		mResult = data;
		mHasResult = true;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	/** Delivers the result already loaded, if any; loads when there is none or content changed. */
	@Override
	protected void onStartLoading() {
		if (mHasResult) {
			deliverResult(mResult);
		}
		if (!mHasResult || takeContentChanged()) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		mResult = null;
		mHasResult = false;
	}
}
