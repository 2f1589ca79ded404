/*
 * Shows an end-user licence page bundled with the app in the inherited web view, with a back
 * button in the navigation bar; getIntent builds the Intent that starts this screen.
 */
package com.jd.pet.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jd.pet.R;
import com.jd.pet.navigationbar.NavigationBar;

public class EulaActivity extends WebViewActivity {
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, EulaActivity.class);
        return intent;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eula);
    }

    public void onContentChanged() {
        super.onContentChanged();
        getNavigationBar().setNavigationActionMode(NavigationBar.NAVIGATION_ACTION_MODE_BACK);

        mWebView.loadUrl("file:///android_asset/eula.html");
    }
}
