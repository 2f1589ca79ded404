/*
 * Base for screens built around a WebView. Once a subclass sets its layout, it finds the view with
 * id webView, throws IllegalStateException if it is absent, and enables JavaScript.
 */
package com.jd.pet.ui.activity;

import android.webkit.WebView;

import com.jd.pet.R;

/**
 * A base activity with a WebView
 */
public abstract class WebViewActivity extends BaseActivity {

    protected WebView mWebView;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        mWebView = (WebView) findViewById(R.id.webView);
        if(mWebView == null) {
            throw new IllegalStateException("you must provide a WebView with id R.id.webView");
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
    }
}
