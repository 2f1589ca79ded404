/*
 * Pages through guide images taken from a typed-array resource. Each page view is inflated and
 * attached to the container when it is instantiated, and detached when it is destroyed; the view
 * itself serves as the page key. Tapping the start button, which only the last page shows,
 * finishes the hosting activity.
 */
package com.jd.pet.ui.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jd.pet.R;

public class GuideAdapter extends PagerAdapter implements View.OnClickListener {
    private TypedArray mData;
    private LayoutInflater mInflater;
    private Activity mActivity;

    public GuideAdapter(Activity context) {
        mActivity = context;
        // The typed array is kept for the adapter's lifetime and indexed by page position, while
        // getCount always reports three pages whatever its length.
        mData = context.getResources().obtainTypedArray(R.array.guides);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mInflater.inflate(R.layout.layout_guide_item, container, false);
        container.addView(view);
        ((ImageView)view.findViewById(R.id.image)).setImageDrawable(mData.getDrawable(position));
        // Only position 2, the third and last page, shows the start button; the listener is still
        // attached on the other pages.
        view.findViewById(R.id.start).setVisibility(2 == position ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.start).setOnClickListener(this);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public void onClick(View v) {
        mActivity.finish();
    }
}
