/*
 * Base support fragment that caches its host as a BaseActivity, takes the loader manager once the
 * activity exists, and flags that the fragment has started.
 */
package com.jd.pet.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;

import com.jd.pet.ui.activity.BaseActivity;

public abstract class BaseFragment extends Fragment {
    protected boolean           mIsCreated;

    protected LoaderManager     mLoadersManager;

    protected BaseActivity      mActivity;

    @Override
    public void onAttach(Activity activity) {
        // The cast requires every host to be a BaseActivity; any other activity throws
        // ClassCastException here.
        mActivity = (BaseActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLoadersManager = getLoaderManager();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set on each start and never cleared in this class, so subclasses can tell that the
        // fragment has started at least once.
        mIsCreated = true;
    }
}
