/*
 * Shows a swipeable full-screen gallery of images given by URL and closes when an image is tapped.
 * A caller builds the launch intent with getIntent, which stores the URL list and the starting
 * page. Once the layout is set, onContentChanged reads both back, gives the list to an
 * ImagePreviewAdapter with this activity as its tap listener, and moves the ViewPager to the
 * starting page.
 */
package com.jd.pet.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jd.pet.R;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.ui.adapter.ImagePreviewAdapter;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePreviewActivity extends BaseActivity implements PhotoViewAttacher.OnViewTapListener {
	private static final String EXTRA_URLS = "Urls";
	private static final String EXTRA_INDEX = "Index";
	
	private ViewPager mViewPager;
	
	/**
	 * Both extras are read back in onContentChanged under the same keys; the ArrayList travels as
	 * a Serializable and is cast back to ArrayList<String> there.
	 */
	public static Intent getIntent(final Context context, int index, ArrayList<String> urls) {
		Intent intent = new Intent(context, ImagePreviewActivity.class);
		intent.putExtra(EXTRA_URLS, urls);
		intent.putExtra(EXTRA_INDEX, index);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_preview);
	}
	
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		
		getNavigationBar().setNavigationActionMode(NavigationBar.NAVIGATION_ACTION_MODE_BACK);
		// The bar fades from black at its top edge to transparent, so it stays readable over any
		// image.
		getNavigationBar().setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int [] {Color.BLACK, Color.TRANSPARENT}));

		
		Intent intent = getIntent();
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mViewPager.setAdapter(new ImagePreviewAdapter(this, (ArrayList<String>) intent.getSerializableExtra(EXTRA_URLS), this));
		// A missing index falls back to page 0.
		mViewPager.setCurrentItem(intent.getIntExtra(EXTRA_INDEX, 0));
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		finish();
	}
}
