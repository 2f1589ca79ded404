package com.jd.pet.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.renribex.net.loader.RemoteAsyncTaskLoader;
import com.renribex.net.loader.util.Fetch;
import com.renribex.net.parser.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jd.pet.R;
import com.jd.pet.database.DatabaseAccessor;
import com.jd.pet.result.ListResult;
import com.jd.pet.utils.NetworkUtil;

import java.util.ArrayList;

/**
 * List fragment that loads its pages from a remote fetch. The first load is triggered by
 * {@link #reload()} or by refreshing; further pages are loaded when scrolling to the bottom.
 */
public abstract class RemoteListFragment<F extends Fetch, Data, Response extends ListResult> extends
        ListFragment<Data> implements LoaderManager.LoaderCallbacks<Response>, AbsListView.OnScrollListener {

    /** The load more view. */
    private View mLoadMore;

    /** The mProgress. */
    private ProgressBar mProgress;

    /** The m db helper. */
    private DatabaseAccessor mDatabaseAccessor;

    /** The fetch. */
    private F mFetch;

    /** The loading status of refreshing or loading more. */
    private boolean mIsLoading;

    /** The flag that indicates there has no more data waiting for loading. */
    private boolean mHasNoMoreData = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fetch is created here so that it exists before onActivityCreated passes it to
        // onLoadCache and before any loader reads it. Subclass setters that write into the fetch
        // depend on it, so they must not run before onCreate.
        mFetch = onCreateFetch();

        // for loading cache in sub fragment.
        mDatabaseAccessor = DatabaseAccessor.instance(mActivity);
    }

    /**
     * Sets up the load more view.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The footer is inflated without a parent. It is attached either by the cache branch below
        // or by resolveLoadMore when more data is expected.
        mLoadMore = LayoutInflater.from(mActivity).inflate(R.layout.layout_load_more, null);
        mProgress = (ProgressBar)mLoadMore.findViewById(R.id.progress);

        // mHasNoMoreData starts as true, so this first pass removes the footer and the scroll
        // listener. Load more stays off until setHasNoMoreData(false) is called.
        resolveLoadMore();
    }

    /**
     * load cache , set hasNoMore here or for ever disable load more.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final BaseAdapter adapter = getAdapter();
        final PullToRefreshListView pullToRefreshListView = getPullToRefreshListView();
        final ListView listView = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setAdapter(adapter);

        // when cache has data, should add load more view for display footer view. The flag goes
        // with it, so the scroll listener is set and a later setHasNoMoreData(false) adds no
        // second footer.
        if (onLoadCache(mFetch, getData())) {
            setHasNoMoreData(false);

            // The adapter is set again after the footer is added, so the list wraps the adapter
            // together with the footer view.
            pullToRefreshListView.setAdapter(adapter);
        }

        setHasNoMoreData(mHasNoMoreData);

        // let view refreshing when not created before! at this moment, this fragment should
        // be top.
        if (!mIsCreated) {
            // The first refresh runs only while mIsCreated is false, 500 ms after posting.
            // setRefreshing only shows the header, so onRefresh is called explicitly to start the
            // load.
            pullToRefreshListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    pullToRefreshListView.setRefreshing();
                    onRefresh(pullToRefreshListView);
                }
            }, 500);
        }
    }

    /**
     * Called when refreshing start.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        super.onRefresh(refreshView);

        // Without a network the header is closed right away so it does not keep spinning. No
        // loader is started and the loading flag is left unchanged.
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            mActivity.showNotification(R.drawable.ic_failed, R.string.network_unconnection);

            // notify the system that refreshing completed.
            refreshView.onRefreshComplete();
        } else {
            setLoading(true);
            // The loader id is hashCode(), so this fragment has one loader. Restarting it replaces
            // any load still running under that id.
            mLoadersManager.restartLoader(hashCode(), null, this);
        }
    }

    @Override
    public Loader<Response> onCreateLoader(int id, Bundle args) {
        // Every loader reads the shared mFetch, so the page and filters set on it before the
        // restart decide what is requested.
        return new RemoteAsyncTaskLoader<Response>(mActivity, mFetch, onCreateParser());
    }

    /**
     * Both a null response and an unsuccessful one go to onLoadError. The loading flag is cleared
     * in every case, so onScroll can trigger load more again.
     */
    @Override
    public final void onLoadFinished(Loader<Response> loader, Response response) {
        // destroy the finished loader so that it can be restarted later.
        mLoadersManager.destroyLoader(hashCode());
        getPullToRefreshListView().onRefreshComplete();

        if (response == null) {
            onLoadError(response);
        } else if (!response.success) {
            onLoadError(response);
        } else {
            getPullToRefreshListView();
            final BaseAdapter adapter = getAdapter();
            onDisplayData(loader, response, getData());
            adapter.notifyDataSetChanged();
        }

        setRefresh(false);
        setLoading(false);
    }

    @Override
    public void onStart() {
        super.onStart();

        final BaseAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Gets the loading status of {@code refreshing} or {@code loading more}.
     * 
     * @return
     */
    protected boolean isLoading() {
        return mIsLoading;
    }

    /**
     * Sets the loading status.
     * 
     * @param loading
     */
    protected void setLoading(boolean loading) {
        mIsLoading = loading;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // A page loads when the last visible row reaches the total. For example, first 5 + visible
        // 6 >= total 11. The footer counts toward the total.
        if (totalItemCount < 0) {
            return;
        }

        // bottom visible
        if ((firstVisibleItem + visibleItemCount >= totalItemCount)
        // not loading or loading-finished
                && !isLoading()
                // first invisible
                && firstVisibleItem >= 0) {
            final ListAdapter adapter = view.getAdapter();
            if (adapter == null) {
                return;
            }

            loadMore();
        }
    }

    /**
     * Load the next page of mFetch data.
     */
    private void loadMore() {
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            mActivity.showNotification(R.drawable.ic_failed, R.string.network_unconnection);
        } else {
            // check added
            if (!onLoadMore(mFetch, getData())) {
                return;
            }

            // The flag is set before the restart so that further scroll events do not start a
            // second load of the same page.
            setLoading(true);
            setRefresh(false);
            mLoadersManager.restartLoader(hashCode(), null, this);
        }
    }

    @Override
    public void onLoaderReset(Loader<Response> loader) {
    }

    /**
     * Loads data from cache before the first remote load.
     * 
     * @return true for adding load more view, false for otherwise.
     */
    protected abstract boolean onLoadCache(F fetch, ArrayList<Data> data);

    /** Create a new {@link JsonParser}. */
    protected abstract JsonParser<Response> onCreateParser();

    protected abstract void onDisplayData(Loader<Response> loader, Response response,
            ArrayList<Data> data);

    protected abstract F onCreateFetch();

    protected DatabaseAccessor getDatabaseAccessor() {
        return mDatabaseAccessor;
    }

    public void reload() {
        reload(true);
    }

    public void reload(boolean scroll) {
        // cancel pre-loader
        getPullToRefreshListView().onRefreshComplete();

        // The argument only chooses whether the header is scrolled into view while it shows the
        // refreshing state; PullToRefresh 2.1.1 calls no listener for it, so the load starts here.
        getPullToRefreshListView().setRefreshing(scroll);
        onRefresh(getPullToRefreshListView());
    }

    /**
     * Sets the flag with no more data to be load.
     * 
     * @param hasNoMoreData
     */
    public void setHasNoMoreData(boolean hasNoMoreData) {
        // The footer is changed only when the flag changes, so it is never added twice in a row.
        if (mHasNoMoreData != hasNoMoreData) {
            mHasNoMoreData = hasNoMoreData;

            resolveLoadMore();
        }
    }

    public boolean isHasNoMoreData() {
        return mHasNoMoreData;
    }

    /**
     * Resolves load more view to be used when there has no more data then its scroll listener had
     * better be unset for health object.
     */
    protected void resolveLoadMore() {
        // Removing the footer also detaches the scroll listener, so no load more can fire once the
        // last page is reached.
        if (mHasNoMoreData) {
            ListView listView = getPullToRefreshListView().getRefreshableView();
            listView.removeFooterView(mLoadMore);
            listView.setOnScrollListener(null);
        } else {
            ListView listView = getPullToRefreshListView().getRefreshableView();
            // The footer is no item, so a tap on it is no item click.
            listView.addFooterView(mLoadMore, null, false);
            listView.setOnScrollListener(this);
        }
    }

    /**
     * Subclass to control whether adding the next page of data. It is a callback when
     * scrolling to bottom.
     * 
     * @return <b>true</b> if continuing loading more, <b>false</b> otherwise.
     */
    protected abstract boolean onLoadMore(F fetch, ArrayList<Data> data);

    /**
     * Subclass to deal with load error.
     * 
     * @param response the failed response or null when nothing was loaded.
     */
    protected abstract void onLoadError(Response response);

    protected F getFetch() {
        return mFetch;
    }
}
