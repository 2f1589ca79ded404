/*
 * Shows the account setup layout under a back-style navigation bar; the bar is set after
 * super.onContentChanged has run, and no title is set here.
 */
package com.jd.pet.ui.activity;

import android.os.Bundle;

import com.jd.pet.R;
import com.jd.pet.navigationbar.NavigationBar;

public class AccountSetupActivity extends BaseActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setup);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        NavigationBar navigationBar = getNavigationBar();
        navigationBar.setNavigationActionMode(NavigationBar.NAVIGATION_ACTION_MODE_BACK);
    }

}
