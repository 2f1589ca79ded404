/*
 * Lists follow entries page by page with a count label, opens a user's card on tap, and deletes an
 * entry after a confirmation dialog on long press. Paging runs through the FollowListFetch from
 * onCreateFetch. Refresh sets page 1, load-more increments it, and onDisplayData replaces or
 * appends to the shared list. Deletion uses a separate FollowDeleteFetch: the dialog's confirm
 * handler stores the id on it and restarts a loader. That loader's callbacks reload the list on
 * success or show the error message. Returning from any started activity also reloads.
 */
package com.jd.pet.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renribex.net.loader.RemoteAsyncTaskLoader;
import com.renribex.net.parser.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jd.pet.R;
import com.jd.pet.fetch.FollowDeleteFetch;
import com.jd.pet.fetch.FollowListFetch;
import com.jd.pet.parser.FollowListParser;
import com.jd.pet.parser.ResultsParser;
import com.jd.pet.result.FollowListResult;
import com.jd.pet.result.FollowResult;
import com.jd.pet.result.Result;
import com.jd.pet.ui.activity.MasterCardActivity;
import com.jd.pet.ui.adapter.UserFollowListAdapter;

import java.util.ArrayList;

public class UserFollowFragment extends RemoteListFragment<FollowListFetch, FollowResult, FollowListResult> implements AdapterView.OnItemLongClickListener {

    public static Fragment getFragment(Context context) {
        Fragment fragment = Fragment.instantiate(context, UserFollowFragment.class.getName());
        return fragment;
    }

    private TextView userFollowCount;

    private FollowListFetch followListFetch;
    /**
     * Created in bindDataAndEvent and reused for every delete. Its frendId is overwritten just
     * before each request.
     */
    private FollowDeleteFetch followDeleteFetch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_follow, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads regardless of request or result code.
        reload();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skipped when mIsCreated is set. The delete fetch and the long-click listener must exist
        // before any long press or confirmation uses them.
        if (!mIsCreated) {
            bindDataAndEvent();
        }
    }

    private void bindDataAndEvent() {
        userFollowCount = (TextView) getView().findViewById(R.id.user_follow_count);
        followDeleteFetch = new FollowDeleteFetch(mActivity);
        getPullToRefreshListView().getRefreshableView().setOnItemLongClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        FollowResult followResult = (FollowResult) parent.getItemAtPosition(position);
        Intent intent = new Intent(mActivity, MasterCardActivity.class);
        // Passes friendUserInfoId, not userInfoId, as the "userInfoId" extra, with request code 1.
        intent.putExtra("userInfoId", followResult.friendUserInfoId);
        startActivityForResult(intent, 1);
    }

    /**
     * This field is static, so the last long-pressed id is shared by every instance of this class.
     * The handler passes the id on as a parameter rather than reading this field later.
     */
    private static long followId;

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        FollowResult followResult = (FollowResult) parent.getItemAtPosition(position);
        followId = followResult.id;

        onDelBackPressed(followId);
        // consume the long press so the item click does not fire as well
        return true;
    }

    /**
     * Nothing is sent unless the positive button calls onFragmentDialogListener. The id is
     * captured as a final parameter, so a later long press cannot change what an open dialog
     * deletes.
     */
    public void onDelBackPressed(final long followId) {
        DialogMessageFragment dialogMessageFragment = DialogMessageFragment.getFragment();
        dialogMessageFragment.message = "是否要删除该关注?";
        dialogMessageFragment.positiveButton = "删除";
        dialogMessageFragment.negativeButton = "取消";
        dialogMessageFragment.dialogListener = new FragmentDialogListener() {

            @Override
            public void onFragmentDialogListener() {

                // The id is set on the shared delete fetch just before the restart, so the new
                // loader's request carries it.
                followDeleteFetch.frendId = followId;
                // The id is the fragment's, the list's own loader id: restartLoader drops any
                // earlier delete loader, and the reload after a delete replaces this one. Each
                // confirmation therefore sends a new request with the current frendId.
                mLoadersManager.restartLoader(UserFollowFragment.this.hashCode(), null, followDelCallBack);
            }

        };

        // Shown through this fragment's FragmentManager with an empty tag.
        dialogMessageFragment.show(getFragmentManager(), "");
    }

    @Override
    protected FollowListFetch onCreateFetch() {

        followListFetch = new FollowListFetch(mActivity);

        return followListFetch;
    }

    @Override
    protected JsonParser<FollowListResult> onCreateParser() {
        return new FollowListParser(mActivity);
    }

    @Override
    protected boolean onLoadMore(FollowListFetch fetch, ArrayList<FollowResult> data) {
        // Advances the requested page, so page 2 becomes 3, and always returns true.
        fetch.page++;
        return true;
    }

    @Override
    protected boolean onLoadCache(FollowListFetch fetch, ArrayList<FollowResult> data) {
        return false;
    }


    @Override
    protected BaseAdapter onCreateAdapter(ArrayList<FollowResult> data) {
        return new UserFollowListAdapter(data, mActivity);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

        FollowListFetch fetch = getFetch();
        // Page 1 must be set before super.onRefresh so that the refresh request and the clear in
        // onDisplayData agree.
        fetch.page = 1;

        super.onRefresh(refreshView);
    }

    @Override
    protected void onLoadError(FollowListResult result) {

        mActivity.showNotification(R.drawable.ic_failed,
                result == null ? getString(R.string.notification_connection_error)
                        : result.errorMessage);
    }

    @Override
    protected void onDisplayData(Loader<FollowListResult> loader, FollowListResult result, ArrayList<FollowResult> data) {

        userFollowCount.setText(String.format(mActivity.getResources().getString(R.string.label_user_follow_count), String.valueOf(result.totalCount)));


        FollowListFetch fetch = getFetch();

        if (1 == fetch.page) {
            data.clear();
        }

        // 10-row rule: a page shorter than 10, such as 4 rows, ends paging, while exactly 10 keeps
        // it open.
        setHasNoMoreData(10 > result.followList.size());
        data.addAll(result.followList);

    }

    /**
     * Callbacks for the delete request, kept separate from the list's own loading.
     */
    private LoaderManager.LoaderCallbacks<Result> followDelCallBack = new LoaderManager.LoaderCallbacks<Result>() {
        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            // Built from the shared delete fetch, so it sends whichever frendId was set last. The
            // response is parsed with ResultsParser into a plain Result.
            return new RemoteAsyncTaskLoader<Result>(mActivity, followDeleteFetch, new ResultsParser(mActivity));
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {

            // A null result is ignored without any message. Success reloads the list so the
            // deleted entry drops out, and failure shows the result's errorMessage.
            if (result != null) {
                if (result.success) {
                    reload();
                } else {
                    mActivity.showNotification(R.drawable.ic_failed, result.errorMessage);
                }
            }

        }

        // Left empty; no state in this class depends on the loader being reset.
        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }
    };


}
