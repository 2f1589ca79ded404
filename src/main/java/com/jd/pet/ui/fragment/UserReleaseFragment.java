/*
 * Lists UserReleaseResult entries page by page with a count label, filtered by a type string, and
 * opens StatusDetailActivity on tap. The type starts from the "type" argument written by
 * getFragment. It is replaced when the navigation bar's list selection changes, after which the
 * list reloads. Refresh sets page 1, load-more increments it, and onDisplayData clears or appends
 * based on that page. Each refresh also sets Session.releaseDateTime to 0 before the base refresh
 * runs.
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
import com.jd.pet.fetch.UserReleaseListFetch;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.navigationbar.NavigationBarActivity;
import com.jd.pet.navigationbar.NavigationBarImpl;
import com.jd.pet.parser.UserReleaseListParser;
import com.jd.pet.result.UserReleaseListResult;
import com.jd.pet.result.UserReleaseResult;
import com.jd.pet.session.Session;
import com.jd.pet.ui.activity.StatusDetailActivity;
import com.jd.pet.ui.adapter.NavigationListAdapter;
import com.jd.pet.ui.adapter.UserReleaseListAdapter;

import java.util.ArrayList;

public class UserReleaseFragment extends RemoteListFragment<UserReleaseListFetch, UserReleaseResult, UserReleaseListResult>
        implements NavigationBar.OnNavigationListener, NavigationBarImpl.OnNavigationItemClickListener{
    private TextView userReleaseCount;

    /**
     * Stores the type under "type" in the arguments that onCreateFetch reads. Creating the
     * fragment any other way leaves getArguments() null there.
     */
    public static Fragment getFragment(Context context, String type) {
        Fragment fragment = Fragment.instantiate(context, UserReleaseFragment.class.getName());

        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);

        return fragment;
    }

    private UserReleaseListFetch userReleaseListFetch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_release, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every returning activity triggers a reload, whatever the request or result code.
        reload();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Guarded by mIsCreated, so the navigation bar is set up and userReleaseCount is bound
        // only when that flag is unset. onDisplayData writes to that label.
        if (!mIsCreated) {

            NavigationBarActivity activity = mActivity;
            NavigationBar navigationBar = activity.getNavigationBar();
            navigationBar.setPrimaryNavigationButtonIcon(R.drawable.account_btn_account_normal);

            navigationBar.setNavigationMode(NavigationBar.NAVIGATION_MODE_LIST);
            // Items come from the my_release_navigation array; selections arrive at
            // onNavigationItemSelected.
            navigationBar.setListNavigationCallbacks(new NavigationListAdapter(activity, R.array.my_release_navigation), this);

            bindDataAndEvent();
        }
    }

    private void bindDataAndEvent() {
        userReleaseCount = (TextView) getView().findViewById(R.id.user_release_count);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        UserReleaseResult userReleaseResult = (UserReleaseResult) parent.getItemAtPosition(position);
        Intent intent = new Intent(mActivity, StatusDetailActivity.class);
        // Passes the id directly as the "StatusId" extra rather than building the intent through
        // StatusDetailActivity.getIntent.
        intent.putExtra("StatusId", userReleaseResult.id);
        startActivityForResult(intent, 0);

    }

    @Override
    protected UserReleaseListFetch onCreateFetch() {
        userReleaseListFetch = new UserReleaseListFetch(mActivity);
        userReleaseListFetch.type = getArguments().getString("type");
        return userReleaseListFetch;
    }

    @Override
    protected JsonParser<UserReleaseListResult> onCreateParser() {
        return new UserReleaseListParser(mActivity);
    }

    @Override
    protected boolean onLoadMore(UserReleaseListFetch fetch, ArrayList<UserReleaseResult> data) {
        // Advances the page for the next request, so page 1 becomes 2, and always returns true.
        fetch.page++;
        return true;
    }

    @Override
    protected boolean onLoadCache(UserReleaseListFetch fetch, ArrayList<UserReleaseResult> data) {
        return false;
    }


    @Override
    protected BaseAdapter onCreateAdapter(ArrayList<UserReleaseResult> data) {
        return new UserReleaseListAdapter(data, mActivity);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

        UserReleaseListFetch fetch = getFetch();
        fetch.page = 1;
        // In this class the Session field is reset only here, not when the fetch is created, and
        // before super.onRefresh runs.
        Session.instance(mActivity).releaseDateTime = 0L;

        super.onRefresh(refreshView);
    }

    @Override
    protected void onLoadError(UserReleaseListResult result) {

        // A null result shows the connection-error string; otherwise the result's errorMessage is
        // shown.
        mActivity.showNotification(R.drawable.ic_failed,
                result == null ? getString(R.string.notification_connection_error)
                        : result.errorMessage);
    }

    @Override
    protected void onDisplayData(Loader<UserReleaseListResult> loader, UserReleaseListResult result, ArrayList<UserReleaseResult> data) {
        userReleaseCount.setText(String.format(mActivity.getResources().getString(R.string.label_user_release_count), String.valueOf(result.totalCount)));

        UserReleaseListFetch fetch = getFetch();

        // Page 1 replaces the list, so a refresh drops old rows; higher pages append.
        if (1 == fetch.page) {
            data.clear();
        }

        // Fewer than 10 userReleases, such as 6, ends paging. Exactly 10 keeps it open and may
        // cost one request that comes back empty.
        setHasNoMoreData(10 > result.userReleases.size());
        data.addAll(result.userReleases);
    }

    @Override
    public void onNavigationItemClick(NavigationBar.NavigationBarItem item) {
        switch (item) {
            case PRIMARY_NAVIGATION_ITEM:
                // Only the primary item is handled, and it finishes the host activity.
                mActivity.finish();
                break;
        }
    }

    @Override
    public void onNavigationItemSelected(int itemPosition, long itemId) {


        // Item ids 0 to 3 set fixed type strings on the field assigned in onCreateFetch. An
        // unknown id keeps the old type, but reload still runs.
        if (itemId == 0) {
            userReleaseListFetch.type = "";
        } else if (itemId == 1) {
            userReleaseListFetch.type = "1";
        } else if (itemId == 2) {
            userReleaseListFetch.type = "3";
        } else if (itemId == 3) {
            userReleaseListFetch.type = "4";
        }

        reload();
    }
}
