/*
 * Opens a password-recovery web page in the inherited web view, which stays hidden while the page
 * loads. When loading finishes, the progress indicator is removed, the page header is hidden by
 * script and the view is shown. getIntent builds the Intent that starts this screen.
 */
package com.jd.pet.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jd.pet.R;
import com.jd.pet.navigationbar.NavigationBar;

public class ForgotPasswordActivity extends WebViewActivity {
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, ForgotPasswordActivity.class);
        return intent;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
    }

    public void onContentChanged() {
        super.onContentChanged();
        getNavigationBar().setNavigationActionMode(NavigationBar.NAVIGATION_ACTION_MODE_BACK);
        // Kept invisible until onPageFinished, so the header is never seen before the script hides
        // it.
        mWebView.setVisibility(View.INVISIBLE);
        mWebView.loadUrl("https://passport.example/findloginpassword/fillAccountName.action");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                findViewById(R.id.progress).setVisibility(View.INVISIBLE);
                // Calls $ from the loaded page, which is jQuery's selector, to hide the element
                // with this class.
                mWebView.loadUrl("javascript:$('.new-header').hide()");
                mWebView.setVisibility(View.VISIBLE);
            }
        });
    }
}
