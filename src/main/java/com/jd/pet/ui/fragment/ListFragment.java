/*
 * Base for list screens built on a pull-to-refresh list view. In onCreate it makes the backing
 * ArrayList and asks the subclass for an adapter over that list. Once the view exists, it finds
 * the list view with id pull and registers itself for refresh and item-click events. A pull only
 * raises the refresh flag, which is left for subclasses to read and reset through isRefresh and
 * setRefresh.
 */
package com.jd.pet.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jd.pet.R;

import java.util.ArrayList;

public abstract class ListFragment<Data> extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>,AdapterView.OnItemClickListener {

    private ArrayList<Data> mData;
    private BaseAdapter mAdapter;
    private boolean mIsRefresh;
    private PullToRefreshListView mPullToRefreshListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mData = new ArrayList<Data>();
        // The subclass receives this same list instance, which getData also returns.
        mAdapter = onCreateAdapter(mData);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout must contain a PullToRefreshListView with id pull.
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull);
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setOnItemClickListener(this);
    }

    protected abstract BaseAdapter onCreateAdapter(ArrayList<Data> data);

    protected BaseAdapter getAdapter() {
        return mAdapter;
    }

    public ArrayList<Data> getData() {
        return mData;
    }

    public PullToRefreshListView getPullToRefreshListView() {
        return mPullToRefreshListView;
    }

    protected boolean isRefresh() {
        return mIsRefresh;
    }

    protected void setRefresh(boolean isRefresh) {
        mIsRefresh = isRefresh;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Sets the flag only; overriding subclasses need to call super to keep it.
        mIsRefresh = true;
    }
}
