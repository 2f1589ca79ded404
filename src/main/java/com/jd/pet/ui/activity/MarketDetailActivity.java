/*
 * Displays a remote page inside a WebView, with back navigation inside the page. onContentChanged
 * sets up the navigation bar and the WebView. When the intent carries extras, it loads goToUrl
 * followed by the URL-encoded detailUrl. The WebView stays invisible until the page finishes
 * loading; then scripts hide the page's own header and footer and the view is revealed. The back
 * arrow steps through WebView history, while the primary navigation button closes the activity.
 */
package com.jd.pet.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.jd.pet.R;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.utils.MyWebChromeClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MarketDetailActivity extends BaseActivity {

	private ImageView back;
	private WebView webView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_detail);
	}
	
	@Override
	public void onContentChanged() {
		final NavigationBar nb = getNavigationBar();
		nb.setNavigationActionMode(NavigationBar.NAVIGATION_ACTION_MODE_BACK);
		nb.setTitle(R.string.market_detail);
		nb.setPrimaryNavigationButtonText(R.string.label_market);
		
		webView = (WebView) findViewById(R.id.market_wv);
		back = (ImageView) findViewById(R.id.back);
		
		if (webView == null) {
			throw new IllegalStateException("you must provide a WebView with id R.id.webView");
		}
		// Kept hidden until onPageFinished, so the page never shows before its header and footer
		// are hidden.
		webView.setVisibility(View.INVISIBLE);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// 放大缩小支持
		webSettings.setSupportZoom(true);
		// 显示放大缩小的控制
		webSettings.setBuiltInZoomControls(true);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// detailUrl is dereferenced right away, so any caller that passes extras must include
			// it.
			String detailUrl = bundle.getString("detailUrl");
			if (detailUrl.equalsIgnoreCase("http://m.shop.example/cart/cart.action?v=1")) {
				// For that one address, compared ignoring case, the in-page back arrow is hidden.
				back.setVisibility(View.INVISIBLE);
			}
			try {
				// Encoded so the whole address can follow goToUrl as one parameter value, e.g. ':'
				// becomes %3A and '/' becomes %2F; UTF-8 is a required charset, so the catch would
				// only leave the raw value.
				detailUrl = URLEncoder.encode(detailUrl, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String goToUrl = bundle.getString("goToUrl");
			webView.loadUrl(goToUrl + detailUrl);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					findViewById(R.id.progress).setVisibility(View.INVISIBLE);
					// These scripts run inside the loaded page and rely on the page defining $ for
					// the selectors.
					webView.loadUrl("javascript:$('.new-header').hide()");
					webView.loadUrl("javascript:$('.footer').hide()");
					webView.setVisibility(View.VISIBLE);
				}
			});
			webView.setWebChromeClient(new MyWebChromeClient());
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// At the first history entry this does nothing; leaving the screen is done
					// through the primary navigation button.
					if (webView.canGoBack()) {
						webView.goBack();
					}
				}
			});
		}
	}
	
	@Override
	public void onNavigationItemClick(NavigationBar.NavigationBarItem which) {
		switch (which) {
		case PRIMARY_NAVIGATION_ITEM:
			finish();
			break;
		default:
			break;
		}
	}
	
}
