/*
 * Shows account binding pages in a swipeable pager with a tab indicator, under a back-style
 * navigation bar titled for account binding. The views are wired in onContentChanged, which
 * Android calls once setContentView has placed the layout.
 */
package com.jd.pet.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.jd.pet.R;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.ui.adapter.AccountBindAdapter;
import com.viewpagerindicator.TabPageIndicator;

public class AccountBindActivity extends BaseActivity {

    private ViewPager bindViewPager;

    private TabPageIndicator bindPageIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_bind);

    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        bindViewPager = (ViewPager) findViewById(R.id.bindViewPager);
        // The adapter is given the support fragment manager and this activity.
        AccountBindAdapter adapter = new AccountBindAdapter(getSupportFragmentManager(), this);
        bindViewPager.setAdapter(adapter);

        bindPageIndicator = (TabPageIndicator) findViewById(R.id.bindPageIndicator);
        // The indicator builds its tabs from the pager's adapter, so the adapter must be set
        // before this call.
        bindPageIndicator.setViewPager(bindViewPager);

        NavigationBar navigationBar = getNavigationBar();
        navigationBar.setNavigationActionMode(NavigationBar.NAVIGATION_ACTION_MODE_BACK);
        navigationBar.setTitle(R.string.account_bind);

    }

}
