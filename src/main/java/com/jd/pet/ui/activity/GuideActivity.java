/*
 * Shows the intro pages in a ViewPager filled by GuideAdapter, with a circle page indicator tied
 * to the pager to mark the current page.
 */
package com.jd.pet.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.jd.pet.R;
import com.jd.pet.ui.adapter.GuideAdapter;
import com.viewpagerindicator.CirclePageIndicator;

public class GuideActivity extends BaseActivity {
    private ViewPager mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        mPager = (ViewPager) findViewById(R.id.viewPager);
        mPager.setAdapter(new GuideAdapter(this));
        CirclePageIndicator pi= (CirclePageIndicator) findViewById(R.id.pageIndicator);
        // Bound after setAdapter, so the pager it follows already has its pages when the indicator
        // is attached.
        pi.setViewPager(mPager);

    }
}
