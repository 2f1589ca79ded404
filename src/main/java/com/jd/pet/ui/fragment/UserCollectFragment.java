/*
 * Shows a paged list of UserCollectResult entries with a count label, filtered by a type string,
 * and lets the user open or delete an entry. The type first comes from the "type" argument set by
 * getFragment. The navigation bar's list mode later overwrites it on the same UserCollectListFetch
 * and then reloads. onRefresh resets the page to 1 and onLoadMore increments it, and onDisplayData
 * clears or appends to the shared data list based on that page. Both fetch creation and every
 * refresh also set Session.collectDateTime to 0.
 */
package com.jd.pet.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renribex.net.parser.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jd.pet.R;
import com.jd.pet.fetch.UserCollectListFetch;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.navigationbar.NavigationBarActivity;
import com.jd.pet.navigationbar.NavigationBarImpl;
import com.jd.pet.parser.UserCollectListParser;
import com.jd.pet.result.UserCollectListResult;
import com.jd.pet.result.UserCollectResult;
import com.jd.pet.session.Session;
import com.jd.pet.ui.activity.StatusDetailActivity;
import com.jd.pet.ui.adapter.NavigationListAdapter;
import com.jd.pet.ui.adapter.UserCollectListAdapter;

import java.util.ArrayList;

public class UserCollectFragment extends RemoteListFragment<UserCollectListFetch, UserCollectResult, UserCollectListResult>
        implements NavigationBar.OnNavigationListener, NavigationBarImpl.OnNavigationItemClickListener,
        AdapterView.OnItemLongClickListener {

    private TextView userCollectCount;

    /**
     * The type travels in the arguments Bundle under "type", and onCreateFetch reads it back.
     * Instances must therefore come from this method, or getArguments() would be null there.
     */
    public static Fragment getFragment(Context context, String type) {
        Fragment fragment = Fragment.instantiate(context, UserCollectFragment.class.getName());

        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);

        return fragment;
    }

    private UserCollectListFetch userCollectListFetch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_collect, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Long presses are registered on the ListView inside the pull-to-refresh wrapper, which
        // routes them to onItemLongClick.
        getPullToRefreshListView().getRefreshableView().setOnItemLongClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads for every request and result code, so returning from the detail screen refreshes
        // the list even when that activity was cancelled.
        reload();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Navigation-bar setup and view binding run only when mIsCreated is unset, so the list
        // callbacks are registered once. onDisplayData also needs userCollectCount bound here.
        if (!mIsCreated) {

            NavigationBarActivity activity = mActivity;
            NavigationBar navigationBar = activity.getNavigationBar();
            navigationBar.setPrimaryNavigationButtonIcon(R.drawable.account_btn_account_normal);

            navigationBar.setNavigationMode(NavigationBar.NAVIGATION_MODE_LIST);
            // Entries come from the my_collect_navigation array. A selection is reported to
            // onNavigationItemSelected, where the item id picks the type.
            navigationBar.setListNavigationCallbacks(new NavigationListAdapter(activity, R.array.my_collect_navigation), this);


            bindDataAndEvent();
        }
    }

    private void bindDataAndEvent() {
        userCollectCount = (TextView) getView().findViewById(R.id.user_collect_count);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        UserCollectResult userCollectResult = (UserCollectResult) parent.getItemAtPosition(position);
        // Uses request code 0; onActivityResult reloads whatever the code is.
        startActivityForResult(StatusDetailActivity.getIntent(mActivity, userCollectResult.id, false), 0);

    }

    @Override
    protected UserCollectListFetch onCreateFetch() {
        userCollectListFetch = new UserCollectListFetch(mActivity);
        userCollectListFetch.type = getArguments().getString("type");
        // Session.collectDateTime is set to 0 whenever a fetch is created, and again on every
        // refresh.
        Session.instance(mActivity).collectDateTime = 0L;
        return userCollectListFetch;
    }

    @Override
    protected JsonParser<UserCollectListResult> onCreateParser() {
        return new UserCollectListParser(mActivity);
    }

    @Override
    protected boolean onLoadMore(UserCollectListFetch fetch, ArrayList<UserCollectResult> data) {
        fetch.page++;
        return true;
    }

    @Override
    protected boolean onLoadCache(UserCollectListFetch fetch, ArrayList<UserCollectResult> data) {
        return false;
    }


    @Override
    protected BaseAdapter onCreateAdapter(ArrayList<UserCollectResult> data) {
        return new UserCollectListAdapter(data, mActivity);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

        UserCollectListFetch fetch = getFetch();
        fetch.page = 1;

        super.onRefresh(refreshView);

        // This reset runs after super.onRefresh, whereas the page reset runs before it.
        Session.instance(mActivity).collectDateTime = 0L;

    }

    @Override
    protected void onLoadError(UserCollectListResult result) {

        mActivity.showNotification(R.drawable.ic_failed,
                result == null ? getString(R.string.notification_connection_error)
                        : result.errorMessage);
    }

    @Override
    protected void onDisplayData(Loader<UserCollectListResult> loader, UserCollectListResult result, ArrayList<UserCollectResult> data) {

        userCollectCount.setText(String.format(mActivity.getResources().getString(R.string.label_user_collect_count), String.valueOf(result.totalCount)));


        UserCollectListFetch fetch = getFetch();

        if (1 == fetch.page) {
            data.clear();
        }

        // Same 10-row rule: fewer than 10 userCollects, such as 3 rows, ends paging, while a full
        // page of 10 keeps it open.
        setHasNoMoreData(10 > result.userCollects.size());
        data.addAll(result.userCollects);
    }

    @Override
    public void onNavigationItemClick(NavigationBar.NavigationBarItem item) {
        switch (item) {
            case PRIMARY_NAVIGATION_ITEM:
                // The primary button finishes the hosting activity. Other items fall through the
                // switch and do nothing.
                mActivity.finish();
                break;
        }
    }

    @Override
    public void onNavigationItemSelected(int itemPosition, long itemId) {

        // Ids 0 to 3 map to the type strings below; any other id leaves the type unchanged but
        // still reloads. This writes the userCollectListFetch field, so onCreateFetch must have
        // run first.
        if (itemId == 0) {
            userCollectListFetch.type = "";
        } else if (itemId == 1) {
            userCollectListFetch.type = "1";
        } else if (itemId == 2) {
            userCollectListFetch.type = "3";
        } else if (itemId == 3) {
            userCollectListFetch.type = "4";
        }

        reload();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        CollectionDeleteDialogFragment collectionDeleteDialogFragment = new CollectionDeleteDialogFragment();
        // Hands the dialog this fragment and the pressed row's id. Returning true consumes the
        // long press.
        collectionDeleteDialogFragment.show(this, ((UserCollectResult) parent.getItemAtPosition(position)).id);

        return true;
    }
}
