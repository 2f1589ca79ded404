/*
 * Shows a web page in the inherited web view. The address is the "goToUrl" extra with the
 * URL-encoded "detailUrl" extra appended. The view stays hidden until loading ends; then several
 * page sections are hidden by script, the progress indicator is removed and the page is revealed.
 */
package com.jd.pet.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jd.pet.R;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.utils.MyWebChromeClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ChangePasswordActivity extends WebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        getNavigationBar().setNavigationActionMode(NavigationBar.NAVIGATION_ACTION_MODE_BACK);
        // Hidden so the page is never seen before the scripts in onPageFinished have removed its
        // sections.
        mWebView.setVisibility(View.INVISIBLE);

        Bundle args = getIntent().getExtras();
        // Without extras nothing is loaded, and the view stays invisible.
        if (args != null) {
            String cookie = args.getString("detailUrl");

            try {
                // If encoding fails, the raw value is appended unchanged.
                cookie = URLEncoder.encode(cookie, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String url = args.getString("goToUrl");
            url += cookie;
            mWebView.loadUrl(url);

            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    findViewById(R.id.progress).setVisibility(View.INVISIBLE);

                    // These scripts call $ from the loaded page, which is jQuery's selector, and
                    // each one hides the elements with the given class.
                    mWebView.loadUrl("javascript:$('.blank').hide()");
                    mWebView.loadUrl("javascript:$('.mt').hide()");
                    mWebView.loadUrl("javascript:$('.footer').hide()");

                    mWebView.setVisibility(View.VISIBLE);
                }
            });

            mWebView.setWebChromeClient(new MyWebChromeClient());
        }
    }

    @Override
    public void onNavigationItemClick(NavigationBar.NavigationBarItem item) {
        switch (item) {
            // Only the back button is handled, and it closes the screen.
            case PRIMARY_NAVIGATION_ITEM: {
                finish();
                break;
            }
        }
    }
}
