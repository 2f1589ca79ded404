/*
 * A ViewPager adapter that builds one PhotoView for each entry of the name list when a page is
 * instantiated and removes it again when the page is destroyed. Each page loads its picture with
 * Glide from a gateway address that carries the name and the screen's pixel size, and it passes
 * taps to the one shared listener. The list is held by reference, so a caller that changes it must
 * call notifyDataSetChanged.
 */
package com.jd.pet.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * One zoomable page per picture name, loaded through the picture gateway at screen size. A tap on
 * a page goes to the listener.
 */
public class ImagePreviewAdapter extends PagerAdapter {
	private Context mContext;
	private ArrayList<String> mUrls;
	private PhotoViewAttacher.OnViewTapListener mListener;

	public ImagePreviewAdapter(Context context, ArrayList<String> urls, PhotoViewAttacher.OnViewTapListener listener) {
		mContext = context;
		mUrls = urls;
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key that instantiateItem returns is the page view itself, so an identity comparison
		// matches a page to its view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView view = new PhotoView(mContext);
		view.setOnViewTapListener(mListener);
		// The view is added to the container before loading starts, so the pager already holds it
		// while Glide fills it in.
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		// dontAnimate skips Glide's crossfade into the PhotoView. The requested size is the whole
		// display in pixels, for example 1080 by 1920, and not the view's own size.
		Glide.with(mContext).load(String.format("http://gw.example/pic?pic=http://img.example/pet/%s&width=%s&height=%s",
				mUrls.get(position), metrics.widthPixels, metrics.heightPixels)).dontAnimate().into(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the PhotoView that instantiateItem returned for this position.
		container.removeView((View) object);
	}
}
