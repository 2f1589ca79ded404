/*
 * Shows a paged, pull-to-refresh list of FollowResult rows with a total-count label by filling in
 * the hooks of RemoteListFragment. The BeFollowListFetch returned from onCreateFetch carries the
 * page number. onRefresh sets it to 1, onLoadMore increments it, and onDisplayData reads it to
 * decide whether the shared data list is replaced or appended to. FollowListParser turns each
 * response into a FollowListResult. Tapping a row opens MasterCardActivity for that entry's
 * userInfoId.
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
import com.jd.pet.fetch.BeFollowListFetch;
import com.jd.pet.parser.FollowListParser;
import com.jd.pet.result.FollowListResult;
import com.jd.pet.result.FollowResult;
import com.jd.pet.ui.activity.MasterCardActivity;
import com.jd.pet.ui.adapter.UserBeFollowListAdapter;

import java.util.ArrayList;

public class UserBeFollowFragment extends RemoteListFragment<BeFollowListFetch, FollowResult, FollowListResult> {

    /**
     * Uses Fragment.instantiate with no arguments, since nothing in this class reads getArguments.
     */
    public static Fragment getFragment(Context context) {
        Fragment fragment = Fragment.instantiate(context, UserBeFollowFragment.class.getName());
        return fragment;
    }

    private TextView userFollowCount;

    private BeFollowListFetch beFollowListFetch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_follow, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The label lookup is skipped when mIsCreated is set. onDisplayData writes to
        // userFollowCount, so this binding must have run before the first result is shown.
        if (!mIsCreated) {
            bindDataAndEvent();
        }
    }

    private void bindDataAndEvent() {
        userFollowCount = (TextView) getView().findViewById(R.id.user_follow_count);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        FollowResult followResult = (FollowResult) parent.getItemAtPosition(position);
        Intent intent = new Intent(mActivity, MasterCardActivity.class);
        intent.putExtra("userInfoId", followResult.userInfoId);
        // Uses request code 2. This class does not override onActivityResult, so nothing here
        // reacts when the card closes.
        startActivityForResult(intent, 2);

    }


    @Override
    protected BeFollowListFetch onCreateFetch() {

        beFollowListFetch = new BeFollowListFetch(mActivity);

        return beFollowListFetch;
    }

    @Override
    protected JsonParser<FollowListResult> onCreateParser() {
        return new FollowListParser(mActivity);
    }

    @Override
    protected boolean onLoadMore(BeFollowListFetch fetch, ArrayList<FollowResult> data) {
        // Advances the requested page, so page 1 becomes 2, and always returns true.
        fetch.page++;
        return true;
    }

    @Override
    protected boolean onLoadCache(BeFollowListFetch fetch, ArrayList<FollowResult> data) {
        return false;
    }


    @Override
    protected BaseAdapter onCreateAdapter(ArrayList<FollowResult> data) {
        return new UserBeFollowListAdapter(data, mActivity);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

        BeFollowListFetch fetch = getFetch();
        // The page is reset before super.onRefresh so that both the refresh request and the page
        // check in onDisplayData see page 1.
        fetch.page = 1;

        super.onRefresh(refreshView);
    }

    @Override
    protected void onLoadError(FollowListResult result) {

        // A null result shows the generic connection-error string; otherwise the result's own
        // errorMessage is shown.
        mActivity.showNotification(R.drawable.ic_failed,
                result == null ? getString(R.string.notification_connection_error)
                        : result.errorMessage);
    }

    @Override
    protected void onDisplayData(Loader<FollowListResult> loader, FollowListResult result, ArrayList<FollowResult> data) {

        // The label shows totalCount from the response, not the number of rows loaded so far.
        userFollowCount.setText(String.format(mActivity.getResources().getString(R.string.label_user_be_follow_count), String.valueOf(result.totalCount)));


        BeFollowListFetch fetch = getFetch();

        // Page 1 means a fresh load, so earlier rows are dropped; later pages append to them.
        if (1 == fetch.page) {
            data.clear();
        }

        // A page is taken to hold 10 rows. A short page such as 7 rows marks the end, while
        // exactly 10 leaves paging open, so one more request may come back empty before it stops.
        setHasNoMoreData(10 > result.followList.size());
        data.addAll(result.followList);

    }
}
