/*
 * Extends WebChromeClient to copy the page's load progress onto a ProgressBar, found by id in the
 * WebView's root view.
 */
package com.jd.pet.utils;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.jd.pet.R;

/**
 * The WebChromeClient the app's web screens share: the page's loading progress is shown in the
 * screen's progress view, which stays visible until the page has loaded.
 */
public class MyWebChromeClient extends WebChromeClient {

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// R.id.progress is looked up from the root view on every callback, so a screen that uses
		// this client must contain such a ProgressBar, or the next line throws a
		// NullPointerException.
		ProgressBar progress = (ProgressBar) view.getRootView().findViewById(R.id.progress);
		progress.setProgress(newProgress);
		// INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift when
		// loading reaches 100.
		progress.setVisibility(newProgress < 100 ? View.VISIBLE : View.INVISIBLE);
	}
}
