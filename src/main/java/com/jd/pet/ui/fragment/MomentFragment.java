/*
 * Shows a paged, pull-to-refresh list of moment groups for one pet and user, and lets the
 * signed-in user like, favorite, delete, share and comment on a status. The list is loaded through
 * the base class's fetch, parser and adapter hooks. Each social action stores a fetch object in a
 * field and records the tapped item in mCurrentMomentItem, then restarts a loader whose id picks
 * the fetch in mSocialCallbacks. On success the callback updates the recorded item's counters or
 * flags and refreshes the adapter, or reloads the list after a delete. The list also reloads on a
 * local add-status broadcast and when the detail screen returns RESULT_OK.
 */
package com.jd.pet.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.renribex.net.loader.RemoteAsyncTaskLoader;
import com.renribex.net.parser.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jd.pet.R;
import com.jd.pet.broadcast.Broadcasts;
import com.jd.pet.constants.Social;
import com.jd.pet.fetch.CommentFetch;
import com.jd.pet.fetch.DeleteFetch;
import com.jd.pet.fetch.FavoriteFetch;
import com.jd.pet.fetch.LikeFetch;
import com.jd.pet.fetch.MomentListFetch;
import com.jd.pet.fetch.SaveShareFetch;
import com.jd.pet.parser.BlankParser;
import com.jd.pet.parser.MomentGroupListParser;
import com.jd.pet.result.MomentGroupListResult;
import com.jd.pet.result.MomentGroupResult;
import com.jd.pet.result.Result;
import com.jd.pet.result.StatusResult;
import com.jd.pet.session.Session;
import com.jd.pet.ui.activity.SignInActivity;
import com.jd.pet.ui.activity.StatusDetailActivity;
import com.jd.pet.ui.adapter.MomentGroupListAdapter;
import com.jd.pet.utils.ContentFormatter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MomentFragment extends
        RemoteListFragment<MomentListFetch, MomentGroupResult, MomentGroupListResult>
        implements DialogInterface.OnClickListener, ShareDialogFragment.OnShareCompleteListener,
        InputDialogFragment.OnInputCompleteListener{

    /**
     * Argument keys written by getFragment and read back in onCreateFetch.
     */
    private static final String EXTRA_PET_ID = "PetId";
    private static final String EXTRA_USER_ID = "UserId";
    /**
     * Fits in 16 bits, which support-library fragments require of request codes; onActivityResult
     * matches on it.
     */
    private static final int REQUEST_STATUS_DETAIL = 0xFFFF;

    private View mEmpty;

    private MomentListFetch mMomentListFetch;
    private LikeFetch mLikeFetch;
    private FavoriteFetch mFavoriteFetch;
    private SaveShareFetch mSaveShareFetch;
    private DeleteFetch mDeleteFetch;
    private CommentFetch mCommentFetch;
    /**
     * Item the most recent action was started for, shared by all five social loaders and
     * overwritten by every like, share, comment or deleteOrFavorite call.
     */
    private StatusResult mCurrentMomentItem;

    /**
     * The ids must travel as arguments because onCreateFetch reads them through getArguments(); a
     * fragment built without this method has no arguments bundle.
     */
    public static Fragment getFragment(Context c, long petId, long userId) {
        Fragment f = Fragment.instantiate(c, MomentFragment.class.getName());
        Bundle arg = new Bundle();
        arg.putLong(EXTRA_PET_ID, petId);
        arg.putLong(EXTRA_USER_ID, userId);
        f.setArguments(arg);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy so the receiver lives exactly as long as the
        // fragment.
        LocalBroadcastManager.getInstance(mActivity).
            registerReceiver(mAddStatusReceiver, Broadcasts.FILTER_ADD_STATUS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mAddStatusReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mEmpty is found in onViewCreated, which runs before onResume, so the view exists here.
        mEmpty.setVisibility(getData().size() == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle state) {
        return inflater.inflate(R.layout.fragment_moment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);
        mEmpty = view.findViewById(R.id.noMoment);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
        long id) {
        // The adapter must return a StatusResult for a clicked position, or this cast throws.
        startActivityForResult(
            StatusDetailActivity.getIntent(mActivity,
                (StatusResult) parent.getItemAtPosition(position), false),
            REQUEST_STATUS_DETAIL
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_STATUS_DETAIL && resultCode == Activity.RESULT_OK) {
            // The detail screen reports a change with RESULT_OK, so the whole list is fetched
            // again.
            reload();
        }
    }

    @Override
    protected MomentListFetch onCreateFetch() {
        // Kept in a field so setUserAndPetId can change the ids later.
        mMomentListFetch = new MomentListFetch(mActivity);
        mMomentListFetch.petId = getArguments().getLong(EXTRA_PET_ID);
        mMomentListFetch.userId = getArguments().getLong(EXTRA_USER_ID);
        return mMomentListFetch;
    }

    @Override
    protected JsonParser<MomentGroupListResult> onCreateParser() {
        return new MomentGroupListParser(mActivity);
    }

    @Override
    protected boolean onLoadMore(MomentListFetch fetch,
            ArrayList<MomentGroupResult> currentData) {
        // Each load-more asks for the next page; onDisplayData appends, since only page 1 clears
        // the list.
        fetch.page++;
        return true;
    }

    @Override
    protected boolean onLoadCache(MomentListFetch fetch,
        ArrayList<MomentGroupResult> currentData) {
        // Returns false on every call, so no cached data is loaded.
        return false;
    }

    @Override
    protected BaseAdapter onCreateAdapter(
        ArrayList<MomentGroupResult> currentData) {
        // The raw cast lets the group list pass to the adapter's constructor whatever element type
        // it declares.
        return new MomentGroupListAdapter(this, (ArrayList) currentData);
    }

    @Override
    protected void onLoadError(MomentGroupListResult result) {
        // A null result is treated as a connection failure; otherwise the server's own error
        // message is shown.
        mActivity.showNotification(R.drawable.ic_failed, result == null ? 
            getString(R.string.notification_connection_error) : result.errorMessage);
    }

    public void comment(StatusResult result) {
        if (!Session.instance(mActivity).isSignIn()) {// not login, go to login
            startActivity(SignInActivity.getIntent(mActivity));
        } else {
            // The comment fetch is prepared here for this item; onInputComplete sends it.
            mCommentFetch = new CommentFetch(mActivity);
            mCommentFetch.id = result.id;
            mCurrentMomentItem = result;
            startActivityForResult(
                StatusDetailActivity.getIntent(mActivity, result, true),
                REQUEST_STATUS_DETAIL);
        }
    }

    public void share(StatusResult result) {
        if (!Session.instance(mActivity).isSignIn()) {// not login, go to login
            startActivity(SignInActivity.getIntent(mActivity));
        } else {
            mSaveShareFetch = new SaveShareFetch(mActivity);
            mSaveShareFetch.id = result.id;
            mCurrentMomentItem = result;
            // If the adopt JSON fails to parse, the stack trace is printed and the dialog receives
            // this empty content.
            String content = "";
            try {
                if (result.type == 3) {//收养成功type是3，content是json
                    content = ContentFormatter.formatAdoptString(mActivity, new JSONObject(result.content));
                } else {
                    content = result.content;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The thumbnail URL uses the first thumbnail at 300 by 300; e.g. thumbnails ["a.jpg"]
            // fill the pattern with a.jpg, 300, 300, and an empty list passes null.
            ShareDialogFragment share = ShareDialogFragment.getFragment(content,
                result.contentLink,
                result.thumbnails.size() == 0 ? null : String.format(
                    "http://gw.pet.example/pic?pic=http://img.pet.example/pet/%s&width=%s&height=%s",
                    result.thumbnails.get(0), 300, 300));
            share.show(getFragmentManager(), this);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The session token is copied into the fetch before every pull refresh, so a sign-in since
        // the last load is used.
        getFetch().token = Session.instance(mActivity).token;
        super.onRefresh(refreshView);
    }

    public void deleteOrFavorite(StatusResult result) {
        if (!Session.instance(mActivity).isSignIn()) {// not login, go to login
            startActivity(SignInActivity.getIntent(mActivity));
        } else {
            mCurrentMomentItem = result;
            // Own statuses get a delete that waits for the confirm dialog (onClick starts loader
            // 3); others toggle favorite at once through loader 4.
            if (result.isSelf) {
                mDeleteFetch = new DeleteFetch(mActivity);
                mDeleteFetch.id = result.id;
                DeleteConfirmDialogFragment delete = new DeleteConfirmDialogFragment();
                delete.show(getFragmentManager(), R.string.label_delete_status_confirm, this);
            } else {
                mFavoriteFetch = new FavoriteFetch(mActivity);
                mFavoriteFetch.id = result.id;
                mLoadersManager.restartLoader(4, null, mSocialCallbacks);
            }
        }
    }

    public void like(StatusResult result) {
        if (!Session.instance(mActivity).isSignIn()) {// not login, go to login
            startActivity(SignInActivity.getIntent(mActivity));
        } else {
            mLikeFetch = new LikeFetch(mActivity);
            mCurrentMomentItem = result;
            mLikeFetch.id = result.id;
            mLoadersManager.restartLoader(1, null, mSocialCallbacks);
        }
    }

    // loader ids: 0 comment, 1 like, 2 share, 3 delete, 4 favorite
    private LoaderManager.LoaderCallbacks<Result> mSocialCallbacks = new LoaderManager.LoaderCallbacks<Result>() {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            // Shown for every social loader and hidden again in onLoadFinished.
            mActivity.showLoadingIndicator();
            RemoteAsyncTaskLoader<Result> loader = null;
            // An id not listed here leaves loader null.
            switch(id) {
            case 1:
                loader = new RemoteAsyncTaskLoader<Result>(mActivity,
                    mLikeFetch, new BlankParser(mActivity));
                break;
            case 4:
                loader = new RemoteAsyncTaskLoader<Result>(mActivity,
                    mFavoriteFetch, new BlankParser(mActivity));
                break;
            case 2:
                loader = new RemoteAsyncTaskLoader<Result>(mActivity,
                    mSaveShareFetch, new BlankParser(mActivity));
                break;
            case 0:
                loader = new RemoteAsyncTaskLoader<Result>(mActivity,
                    mCommentFetch, new BlankParser(mActivity));
                break;
            case 3:
                loader = new RemoteAsyncTaskLoader<Result>(mActivity,
                    mDeleteFetch, new BlankParser(mActivity));
                break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result data) {
            // The finished loader is dropped, and the next action with the same id makes a fresh
            // loader from the current fetch field.
            mLoadersManager.destroyLoader(loader.getId());
            mActivity.hideLoadingIndicator();
            if(data != null) {
                // The result is applied to the item set by the most recent like, share, comment
                // or deleteOrFavorite call, not to the item the request was started for.
                StatusResult currentItem = mCurrentMomentItem;
                switch(loader.getId()) {
                case 1:
                    if(data.success) {
                        // Toggles the like: with focusCount 5 and isFocus false, the count becomes
                        // 6 and isFocus true, so the add notification is shown.
                        currentItem.focusCount += currentItem.isFocus ? -1
                            : 1;
                        currentItem.isFocus = !currentItem.isFocus;
                        mActivity.showNotification(
                            currentItem.isFocus ? R.drawable.ic_success
                                : R.drawable.ic_failed,
                            currentItem.isFocus ? R.string.notification_add_focus_success
                                : R.string.notification_remove_focus_success);
                    }
                    break;
                case 4:
                    if(data.success) {
                        // The server call toggles, so the local flag is flipped rather than set,
                        // and the notification follows the new state.
                        currentItem.isFavorite = !currentItem.isFavorite;
                        mActivity.showNotification(
                            currentItem.isFavorite ? R.drawable.ic_success :
                                R.drawable.ic_failed,
                            currentItem.isFavorite ? R.string.notification_add_favorite_success
                                : R.string.notification_remove_favorite_success);
                    }
                    break;
                case 2:
                    if(data.success) {
                        currentItem.shareCount++;
                    }
                    break;
                case 0:
                    if(data.success) {
                        currentItem.commentCount++;
                    }
                    break;
                case 3:
                    if(data.success) {//成功之后刷新
                        // A delete removes an item, so the list is fetched again instead of edited
                        // in place.
                        reload();
                    }
                    break;
                }
                // Runs for any non-null result, even one whose success flag is false.
                getAdapter().notifyDataSetChanged();
            }
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }
    };

    private BroadcastReceiver mAddStatusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any add-status broadcast reloads the list, whatever the intent carries.
            reload();
        }

    };

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button sends the delete; mDeleteFetch was prepared in
        // deleteOrFavorite.
        if(which == DialogInterface.BUTTON_POSITIVE) {
            mLoadersManager.restartLoader(3, null, mSocialCallbacks);
        }
    }

    @Override
    public void onShareComplete(Social social, boolean success, String error) {
        if(success) {
            // The social network's value is sent as a one-element type array so the server records
            // the share.
            mSaveShareFetch.type = new String[] { String.valueOf(social.value) };
            mLoadersManager.restartLoader(2, null, mSocialCallbacks);
            // The success notice is shown as soon as the share dialog reports success, before the
            // server records the share.
            mActivity.showNotification(R.drawable.ic_success,
                R.string.notification_share_succss);
        } else {
            mActivity.showNotification(R.drawable.ic_failed, error);
        }
    }

    @Override
    public void onInputComplete(String input) {
        // Relies on comment() having created mCommentFetch; empty or null input is stored but
        // sends no request.
        mCommentFetch.content = input;
        if(!TextUtils.isEmpty(mCommentFetch.content)) {
            mLoadersManager.restartLoader(0, null, mSocialCallbacks);
        }
    }

    /**
     * Must be called only after onCreateFetch has created mMomentListFetch, since it writes to
     * that object.
     */
    public void setUserAndPetId(long userId, long petId) {
        mMomentListFetch.userId = userId;
        mMomentListFetch.petId = petId;
        reload();
    }

    @Override
    protected void onDisplayData(Loader<MomentGroupListResult> loader,
        MomentGroupListResult result, ArrayList<MomentGroupResult> currentData) {
        // Page 1 replaces the list; later pages are appended, e.g. page 2 adds its groups after
        // those of page 1.
        if(getFetch().page == 1) {
            currentData.clear();
        }
        // A page with fewer than 10 groups is taken as the last, e.g. 7 groups on page 3 stop
        // further load-more.
        if(result.momentGroupList.size() < 10) {
            setHasNoMoreData(true);
        }
        currentData.addAll(result.momentGroupList);
        // Checked after each page is shown, so the empty view tracks the list as it is now.
        mEmpty.setVisibility(currentData.size() == 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
