/*
 * Serves two fragment pages: position 1 is a ProductFragment and every other position is an
 * ActiveFragment. Each fragment is created lazily on first request and the same instance is reused
 * after that.
 */
package com.jd.pet.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jd.pet.ui.fragment.ActiveFragment;
import com.jd.pet.ui.fragment.ProductFragment;

public class MarketAdapter extends FragmentPagerAdapter {
    private Fragment mActiveFragment;
    private Fragment mProductFragment;
    private Context mContext;

    public MarketAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 1:
                // The cached field means repeated getItem calls for position 1 return the same
                // fragment instead of instantiating a new one.
                if (mProductFragment == null) {
                    mProductFragment = Fragment.instantiate(mContext, ProductFragment.class.getName());
                }
                fragment = mProductFragment;
                break;
            // Any position other than 1 maps to the active fragment, including 0 and values
            // outside the two-page count.
            default:
                if (mActiveFragment == null) {
                    mActiveFragment = Fragment.instantiate(mContext, ActiveFragment.class.getName());
                }
                fragment = mActiveFragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
