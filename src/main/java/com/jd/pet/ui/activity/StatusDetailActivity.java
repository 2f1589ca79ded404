/*
 * Shows one status as a list header, with a tabbed list of comments, likes or shares below it, and
 * sends the user's comment, reply, like, share, favorite, delete and report actions. Every network
 * request goes through the support LoaderManager under a numeric id: onCreateLoader picks the
 * fetch object and parser for that id, and onLoadFinished updates the screen for the same id.
 * Action methods fill a fetch field such as mLikeFetch before the matching loader is restarted,
 * because onCreateLoader reads that field. Loader 5 loads the status into mResult, which the
 * action methods and header clicks read. The list loaders 7, 9 and 10 page through results, and
 * tab changes, scrolling and results share the flags mIsRefresh, mIsLoading and mHasNoMoreData.
 */
package com.jd.pet.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renribex.content.CacheManager;
import com.renribex.net.loader.RemoteAsyncTaskLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jd.pet.R;
import com.jd.pet.constants.Social;
import com.jd.pet.fetch.CommentFetch;
import com.jd.pet.fetch.CommentListFetch;
import com.jd.pet.fetch.DeleteFetch;
import com.jd.pet.fetch.FavoriteFetch;
import com.jd.pet.fetch.FocusListFetch;
import com.jd.pet.fetch.LikeFetch;
import com.jd.pet.fetch.ReportFetch;
import com.jd.pet.fetch.SaveShareFetch;
import com.jd.pet.fetch.ShareListFetch;
import com.jd.pet.fetch.StatusDetailFetch;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.parser.BlankParser;
import com.jd.pet.parser.CommentListParser;
import com.jd.pet.parser.FocusListParser;
import com.jd.pet.parser.ShareListParser;
import com.jd.pet.result.CommentListResult;
import com.jd.pet.result.CommentResult;
import com.jd.pet.result.FocusListResult;
import com.jd.pet.result.FocusResult;
import com.jd.pet.result.Result;
import com.jd.pet.result.ShareListResult;
import com.jd.pet.result.ShareResult;
import com.jd.pet.result.StatusDetailParser;
import com.jd.pet.result.StatusResult;
import com.jd.pet.session.Session;
import com.jd.pet.ui.adapter.CommentListAdapter;
import com.jd.pet.ui.adapter.FocusListAdapter;
import com.jd.pet.ui.adapter.ShareListAdapter;
import com.jd.pet.ui.adapter.StatusDetailListAdapter;
import com.jd.pet.ui.fragment.DeleteConfirmDialogFragment;
import com.jd.pet.ui.fragment.InputDialogFragment;
import com.jd.pet.ui.fragment.ReportDialogFragment;
import com.jd.pet.ui.fragment.ShareDialogFragment;
import com.jd.pet.ui.fragment.SupportInputDialogFragment;
import com.jd.pet.utils.ContentFormatter;
import com.jd.pet.utils.DateUtils;
import com.jd.pet.utils.NetworkUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusDetailActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Result>,
        View.OnClickListener, DialogInterface.OnClickListener, ShareDialogFragment.OnShareCompleteListener,
        InputDialogFragment.OnInputCompleteListener, ReportDialogFragment.OnReportContentSelectedListener,
        PullToRefreshBase.OnRefreshListener<ListView>,
        RadioGroup.OnCheckedChangeListener, AbsListView.OnScrollListener {

    /**
     * Intent extra keys. EXTRA_STATUS holds the string key under which CacheManager keeps a
     * StatusResult. EXTRA_STATUS_ID is used instead when only an id is known. EXTRA_COMMENT asks
     * the screen to open the comment input once the status has loaded.
     */
    private static final String EXTRA_STATUS = "Status";
    private static final String EXTRA_STATUS_ID = "StatusId";
    private static final String EXTRA_COMMENT = "Comment";

    /**
     * Pull-to-refresh list whose single adapter, mAdapter, puts the status header above the rows
     * of whichever tab list is active.
     */
    private PullToRefreshListView mPull;
    /**
     * Footer holding a progress bar. It is attached only while the active list reports more pages,
     * and resolveLoadMore adds or removes it.
     */
    private View mLoadMore;
    private ProgressBar mProgress;

    private StatusDetailListAdapter mAdapter;

    private ImageButton mReport;
    private TextView mUsername;
    private TextView mDate;
    private TextView mContent;
    private GridLayout mMultiPhoto;
    private ImageView mSinglePhoto;
    private ImageView mUserAvatar;
    private ImageView mPetAvatar;
    private ImageView mType;
    private TextView mPetType;
    private Button mComment;
    private Button mLike;
    private Button mShare;
    private Button mFavorite;

    /**
     * Status delivered by loader 5. It stays null until the first detail load succeeds, and every
     * action method dereferences it.
     */
    private StatusResult mResult;
    private RadioGroup mTab;
    private RadioButton mTabComment;
    private RadioButton mTabFocus;
    private RadioButton mTabShare;

    /**
     * StatusResult handed over by the opening screen through CacheManager, or null when the screen
     * was opened by id. Count, like and favorite changes are written into it as well as into
     * mResult, so the two stay in step.
     */
    private StatusResult mListResult;
    private FocusListFetch mFocusListFetch;
    private DeleteFetch mDeleteFetch;
    private SaveShareFetch mSaveShareFetch;
    private CommentFetch mCommentFetch;
    private CommentListFetch mCommentListFetch;
    private LikeFetch mLikeFetch;
    private FavoriteFetch mFavoriteFetch;
    private ReportFetch mReportFetch;
    private ShareListFetch mShareListFetch;

    /**
     * Id used by the detail request and by all three list requests. It comes from mListResult when
     * present, otherwise from EXTRA_STATUS_ID, which defaults to 0.
     */
    private long mStatusId;
    /**
     * Set for every loader in onCreateLoader and cleared in onLoadFinished. onScroll reads it so
     * that only one page request runs at a time.
     */
    private boolean mIsLoading;
    /**
     * True when the active list has no further page. It starts false, so the first
     * setHasNoMoreData(true) in onContentChanged counts as a change and removes the footer.
     */
    private boolean mHasNoMoreData;

    /**
     * These lists are the same objects the three list adapters were built with. Adding to or
     * clearing them changes what those adapters show once mAdapter is notified.
     */
    private ArrayList<CommentResult> mCommentListResults = new ArrayList<>();
    private ArrayList<FocusResult> mFocusListResults = new ArrayList<>();
    private ArrayList<ShareResult> mShareListResults = new ArrayList<>();
    private CommentListAdapter mCommentListAdapter = new CommentListAdapter(mCommentListResults, this);
    private FocusListAdapter mFocusListAdapter = new FocusListAdapter(mFocusListResults);
    private ShareListAdapter mShareListAdapter = new ShareListAdapter(mShareListResults);
    private CommentResult mCurrentComment;
    /**
     * Set by onCheckedChanged. The next list result then replaces the rows instead of appending to
     * them, and the flag is cleared again.
     */
    private boolean mIsRefresh;

    /**
     * Stores the status in CacheManager and passes only the returned key in the intent.
     * onContentChanged reads the object back with that key.
     */
    public static Intent getIntent(Context context, StatusResult result, boolean needComment) {
        Intent i = new Intent(context, StatusDetailActivity.class);
        i.putExtra(EXTRA_STATUS, CacheManager.getInstance().addData(result));
        i.putExtra(EXTRA_COMMENT, needComment);
        return i;
    }

    /**
     * Used when no StatusResult is at hand. mListResult is then null and the status id alone
     * drives the detail and list requests.
     */
    public static Intent getIntent(Context context, long statusId, boolean needComment) {
        Intent i = new Intent(context, StatusDetailActivity.class);
        i.putExtra(EXTRA_STATUS_ID, statusId);
        i.putExtra(EXTRA_COMMENT, needComment);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView triggers onContentChanged, where all views are looked up and wired.
        setContentView(R.layout.activity_status_detail);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // The list fetches are created once and reused, because their page counters must carry
        // over between load-more requests. Action fetches, by contrast, are rebuilt for each
        // action.
        mCommentListFetch = new CommentListFetch(this);
        mFocusListFetch = new FocusListFetch(this);
        mShareListFetch = new ShareListFetch(this);
        mListResult = (StatusResult) CacheManager.getInstance().getData(getIntent().getStringExtra(EXTRA_STATUS));
        mStatusId = mListResult == null ? getIntent().getLongExtra(EXTRA_STATUS_ID, 0L) : mListResult.id;
        NavigationBar navigationBar = getNavigationBar();
        navigationBar.setNavigationActionMode(NavigationBar.NAVIGATION_ACTION_MODE_BACK);
        mLoadMore = getLayoutInflater().inflate(R.layout.layout_load_more, null);
        mProgress = (ProgressBar) mLoadMore.findViewById(R.id.progress);
        mPull = (PullToRefreshListView) findViewById(R.id.pull);
        // The footer is added here and then removed at once by setHasNoMoreData(true), since
        // mHasNoMoreData flips from its initial false. Later list results re-add it only when more
        // pages exist.
        mPull.getRefreshableView().addFooterView(mLoadMore);
        setHasNoMoreData(true);
        // The header is inflated with the list as parent but not attached, so its layout
        // parameters fit the list. StatusDetailListAdapter then shows it above the rows of
        // whichever tab adapter it currently holds.
        View detailView = getLayoutInflater().inflate(R.layout.layout_status_detail_item, mPull.getRefreshableView(),
                false);
        mTab = (RadioGroup) detailView.findViewById(R.id.tab);
        mTab.setOnCheckedChangeListener(this);
        mAdapter = new StatusDetailListAdapter(mCommentListAdapter, mFocusListAdapter, mShareListAdapter, detailView);
        mPull.setAdapter(mAdapter);
        mPull.setOnScrollListener(this);
        mPull.setOnRefreshListener(this);
        mReport = (ImageButton) detailView.findViewById(R.id.report);
        mReport.setOnClickListener(this);
        mUserAvatar = (ImageView) detailView.findViewById(R.id.userAvatar);
        mUserAvatar.setOnClickListener(this);
        mPetAvatar = (ImageView) detailView.findViewById(R.id.petAvatar);
        mPetAvatar.setOnClickListener(this);
        mUsername = (TextView) detailView.findViewById(R.id.username);
        mDate = (TextView) detailView.findViewById(R.id.date);
        mContent = (TextView) detailView.findViewById(R.id.content);
        mMultiPhoto = (GridLayout) detailView.findViewById(R.id.multiPhoto);
        mSinglePhoto = (ImageView) detailView.findViewById(R.id.singlePhoto);
        mSinglePhoto.setOnClickListener(this);
        mType = (ImageView) detailView.findViewById(R.id.type);
        mPetType = (TextView) detailView.findViewById(R.id.petType);
        mTabComment = (RadioButton) detailView.findViewById(R.id.tabComment);
        mTabFocus = (RadioButton) detailView.findViewById(R.id.tabFocus);
        mTabShare = (RadioButton) detailView.findViewById(R.id.tabShare);
        mComment = (Button) findViewById(R.id.comment);
        mLike = (Button) findViewById(R.id.like);
        mShare = (Button) findViewById(R.id.repost);
        mFavorite = (Button) findViewById(R.id.favorite);
        // The delay lets the layout settle before setRefreshing; onRefresh then starts the first
        // detail load (loader 5), as PullToRefresh 2.1.1 calls no listener for setRefreshing.
        mPull.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPull.setRefreshing();
                onRefresh(mPull);
            }

        }, 500);
    }

    /**
     * Fills the header from a status delivered by loader 5. Type 1 shows the pet avatar and plain
     * text. Type 3 parses the content as JSON and shows formatted adoption text plus a pet-type
     * label. Any other type shows plain text without either. If no tab is checked yet, the comment
     * tab is checked, which triggers the first comment-list load.
     */
    public void showStatusDetail(StatusResult result) {
        // Runs on each call, so when EXTRA_COMMENT is true the comment input is offered again
        // after every detail delivery.
        if (getIntent().getBooleanExtra(EXTRA_COMMENT, false)) {
            comment();
        }
        mUsername.setText(result.nickname);
        mDate.setText(DateUtils.formatTime(result.createTime));
        if (1 == result.type) {
            mPetAvatar.setVisibility(View.VISIBLE);
            mPetType.setVisibility(View.GONE);
            mContent.setText(result.content);
        } else if (3 == result.type) {
            mPetAvatar.setVisibility(View.GONE);
            mPetType.setVisibility(View.VISIBLE);
            // A type-3 status whose content is not valid JSON leaves the content text from the
            // previous display unchanged; the exception is only printed.
            try {
                JSONObject object = new JSONObject(result.content);
                String animalType = ContentFormatter.formatAdoptPetTypeString(this, object);
                mContent.setText(ContentFormatter.formatAdoptString(this, object, true));
                mPetType.setText(animalType);
                // The label stays hidden when the formatter returns null or an empty string for
                // the animal type.
                if (TextUtils.isEmpty(animalType)) {
                    mPetType.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            mPetAvatar.setVisibility(View.GONE);
            mPetType.setVisibility(View.GONE);
            mContent.setText(result.content);
        }
        RequestManager glide = Glide.with(this);
        glide.load(String.format("http://gw.example/pic?pic=http://img.example/pet/%s&width=%s&height=%s",
                result.userThumbnail, 200, 200))
                .placeholder(R.drawable.user_no_avatar).dontAnimate().into(mUserAvatar);
        glide.load(String.format("http://gw.example/pic?pic=http://img.example/pet/%s&width=%s&height=%s",
                result.petThumbnail, 200, 200))
                .placeholder(R.drawable.pet_no_avatar).dontAnimate().into(mPetAvatar);
        LayoutInflater inflater = getLayoutInflater();
        ArrayList<String> thumbnails = result.thumbnails;
        int thumbnailSize = thumbnails.size();
        // Photo layout depends on the count. With 0 photos both views are hidden. With 1 photo the
        // single image view is used. With 2 or more, one inflated thumbnail per photo goes into
        // the grid, and the grid is emptied first so repeated calls do not stack views.
        if (thumbnailSize == 0) {
            mSinglePhoto.setVisibility(View.GONE);
            mMultiPhoto.setVisibility(View.GONE);
        } else if (1 == thumbnailSize) {
            mSinglePhoto.setVisibility(View.VISIBLE);
            mMultiPhoto.removeAllViews();
            mMultiPhoto.setVisibility(View.GONE);
            glide.load(String.format("http://gw.example/pic?pic=http://img.example/pet/%s&width=%s&height=%s",
                    thumbnails.get(0), 200, 200)).into(mSinglePhoto);
        } else {
            mSinglePhoto.setVisibility(View.GONE);
            mMultiPhoto.removeAllViews();
            mMultiPhoto.setVisibility(View.VISIBLE);
            for (String thumbnail : thumbnails) {
                ImageView photo = (ImageView) inflater.inflate(R.layout.layout_status_thumbnail, mMultiPhoto, false);
                glide.load(String.format("http://gw.example/pic?pic=http://img.example/pet/%s&width=%s&height=%s",
                        thumbnail, 200, 200)).into(photo);
                // Grid thumbnails share this activity as click listener. They carry no id of their
                // own, so onClick's default branch finds their position from the grid.
                photo.setOnClickListener(this);
                mMultiPhoto.addView(photo);
            }
        }
        // Types 4, 1 and 3 get a label icon. For any other type the resource stays 0.
        int typeRes = 0;
        switch (result.type) {
            case 4:
                typeRes = R.drawable.account_icon_lable_tw;
                break;
            case 1:
                typeRes = R.drawable.account_icon_lable_dt;
                break;
            case 3:
                typeRes = R.drawable.account_icon_lable_ly;
                break;
            default:
                break;
        }
        mType.setImageResource(typeRes);
        mComment.setOnClickListener(this);
        mLike.setOnClickListener(this);
        mLike.setSelected(result.isFocus);
        mShare.setOnClickListener(this);
        mFavorite.setOnClickListener(this);
        mFavorite.setSelected(result.isFavorite);
        mTabComment.setText(getString(R.string.tab_comment, result.commentCount));
        mTabFocus.setText(getString(R.string.tab_focus, result.focusCount));
        mTabShare.setText(getString(R.string.tab_share, result.shareCount));
        // For the author's own status the favorite button becomes a delete button.
        // deleteOrFavorite checks the same isSelf flag to choose between the two actions.
        if (result.isSelf) {
            mFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delete_selector, 0, 0, 0);
            mFavorite.setText(R.string.button_delete);
        }
        // RadioGroup returns -1 when nothing is checked, so this matches only the first display.
        // Later detail refreshes keep the user's tab.
        if (mTab.getCheckedRadioButtonId() < 0) {
            RadioButton tabComment = (RadioButton) mTab.findViewById(R.id.tabComment);
            tabComment.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        // The header's avatars, photo and report act on the loaded status only.
        if (null == mResult) {
            return;
        }
        switch (v.getId()) {
            case R.id.comment:
                comment();
                break;
            case R.id.like:
                like();
                break;
            case R.id.repost:
                share();
                break;
            case R.id.favorite:
                deleteOrFavorite();
                break;
            case R.id.petAvatar: {
                // For the author's own status 0 is passed as the user id instead of
                // mResult.userId.
                startActivity(VisitNestActivity.getIntent(this, mResult.nickname, mResult.isSelf ? 0 : mResult.userId,
                        mResult.petId));
            }
            break;
            case R.id.singlePhoto:
                startActivity(ImagePreviewActivity.getIntent(this, 0, mResult.thumbnails));
                break;
            case R.id.report: {
                // Signed-out users are sent to sign in instead of seeing the report dialog. The
                // dialog's selection comes back through onReportContentSelected.
                if (!Session.instance(this).isSignIn()) {
                    startActivity(SignInActivity.getIntent(this));
                    return;
                }
                ReportDialogFragment fragment = new ReportDialogFragment();
                fragment.show(getSupportFragmentManager(), this);
            }
            break;
            case R.id.userAvatar: {
                Intent intent = new Intent(this, MasterCardActivity.class);
                intent.putExtra("userInfoId", mResult.userId);
                startActivity(intent);
            }
            break;
            default:
                // a thumbnail inside the multi-photo grid
                startActivity(ImagePreviewActivity.getIntent(this, mMultiPhoto.indexOfChild(v),
                        mResult.thumbnails));
                break;
        }
    }

    @Override
    public Loader<Result> onCreateLoader(int id, Bundle args) {
        mIsLoading = true;
        RemoteAsyncTaskLoader loader = null;
        switch (id) {
            case 0:
            case 8:
                showLoadingIndicator();
                loader = new RemoteAsyncTaskLoader(this, mCommentFetch, new BlankParser(this));
                break;
            case 1:
                showLoadingIndicator();
                loader = new RemoteAsyncTaskLoader(this, mLikeFetch, new BlankParser(this));
                break;
            case 2:
                showLoadingIndicator();
                loader = new RemoteAsyncTaskLoader(this, mSaveShareFetch, new BlankParser(this));
                break;
            case 3:
                showLoadingIndicator();
                loader = new RemoteAsyncTaskLoader(this, mDeleteFetch, new BlankParser(this));
                break;
            case 4:
                showLoadingIndicator();
                loader = new RemoteAsyncTaskLoader(this, mFavoriteFetch, new BlankParser(this));
                break;
            case 5:
                showLoadingIndicator();
                loader = new RemoteAsyncTaskLoader(this, new StatusDetailFetch(this, mStatusId),
                        new StatusDetailParser(this));
                break;
            case 6:
                showLoadingIndicator();
                loader = new RemoteAsyncTaskLoader(this, mReportFetch, new BlankParser(this));
                break;
            case 7:
                // The full-screen indicator is shown only for the first page. Later pages rely on
                // the footer's progress bar, so scrolling does not cover the screen.
                if (mCommentListFetch.page <= 1) {
                    showLoadingIndicator();
                }
                // The list requests take the status id, so a tab tapped before loader 5 has
                // delivered the status loads its list as well.
                mCommentListFetch.id = mStatusId;
                loader = new RemoteAsyncTaskLoader(this, mCommentListFetch, new CommentListParser(this));
                break;
            case 9:
                if (mFocusListFetch.page <= 1) {
                    showLoadingIndicator();
                }
                mFocusListFetch.id = mStatusId;
                loader = new RemoteAsyncTaskLoader(this, mFocusListFetch, new FocusListParser(this));
                break;
            case 10:
                if (mShareListFetch.page <= 1) {
                    showLoadingIndicator();
                }
                mShareListFetch.id = mStatusId;
                loader = new RemoteAsyncTaskLoader(this, mShareListFetch, new ShareListParser(this));
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Result> loader, Result result) {
        getSupportLoaderManager().destroyLoader(loader.getId());
        mPull.onRefreshComplete();
        mIsLoading = false;
        hideLoadingIndicator();
        if (null == result) {
            showNotification(R.drawable.ic_failed, R.string.notification_connection_error);
        } else if (!result.success) {
            showNotification(R.drawable.ic_failed, result.errorMessage);
        } else {
            switch (loader.getId()) {
                // A new comment or reply adds 1 to the comment count and reloads the comment list
                // from page 1. If the comment tab is already checked, onCheckedChanged is called
                // directly, because setChecked on a checked button raises no change event.
                case 0:
                case 8: {
                    mAdapter.setAdapter(mCommentListAdapter);
                    mResult.commentCount++;
                    if (mListResult != null) {
                        mListResult.commentCount = mResult.commentCount;
                    }
                    mTabComment.setText(getString(R.string.tab_comment, mResult.commentCount));
                    if (mTab.getCheckedRadioButtonId() == R.id.tabComment) {
                        onCheckedChanged(mTab, R.id.tabComment);
                    } else {
                        RadioButton tabComment = (RadioButton) mTab.findViewById(R.id.tabComment);
                        tabComment.setChecked(true);
                    }
                }
                break;
                case 1: {
                    mAdapter.setAdapter(mFocusListAdapter);
                    // The like state is toggled locally rather than read from the response, and
                    // the count moves with it. For example, 4 likes with the button unselected
                    // becomes selected and 5 likes, then the like tab is shown and reloaded.
                    mLike.setSelected(!mLike.isSelected());
                    int resId = mLike.isSelected() ? R.string.notification_add_focus_success
                            : R.string.notification_remove_focus_success;
                    int icon = mLike.isSelected() ? R.drawable.ic_success : R.drawable.ic_failed;
                    showNotification(icon, resId);
                    mResult.isFocus = mLike.isSelected();
                    if (mLike.isSelected()) {
                        mResult.focusCount++;
                    } else {
                        mResult.focusCount--;
                    }
                    if (mListResult != null) {
                        mListResult.isFocus = mResult.isFocus;
                        mListResult.focusCount = mResult.focusCount;
                    }
                    mTabFocus.setText(getString(R.string.tab_focus, mResult.focusCount));
                    if (mTab.getCheckedRadioButtonId() == R.id.tabFocus) {
                        onCheckedChanged(mTab, R.id.tabFocus);
                    } else {
                        RadioButton tabFocus = (RadioButton) mTab.findViewById(R.id.tabFocus);
                        tabFocus.setChecked(true);
                    }
                }
                break;
                case 2: {
                    mAdapter.setAdapter(mShareListAdapter);
                    mResult.shareCount++;
                    if (mListResult != null) {
                        mListResult.shareCount = mResult.shareCount;
                    }
                    mTabShare.setText(getString(R.string.tab_share, mResult.shareCount));
                    if (mTab.getCheckedRadioButtonId() == R.id.tabShare) {
                        onCheckedChanged(mTab, R.id.tabShare);
                    } else {
                        RadioButton tabShare = (RadioButton) mTab.findViewById(R.id.tabShare);
                        tabShare.setChecked(true);
                    }
                }
                break;
                // A successful delete returns RESULT_OK to the opening screen and closes this one.
                case 3:
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 4:
                    // Favorite is toggled locally, like the like button. No count is kept for it,
                    // so only the flag is copied to mListResult.
                    mFavorite.setSelected(!mFavorite.isSelected());
                    mResult.isFavorite = mFavorite.isSelected();
                    if (mListResult != null) {
                        mListResult.isFavorite = mResult.isFavorite;
                    }
                    int icon = mFavorite.isSelected() ? R.drawable.ic_success : R.drawable.ic_failed;
                    int resId = mFavorite.isSelected() ? R.string.notification_add_favorite_success
                            : R.string.notification_remove_favorite_success;
                    showNotification(icon, resId);
                    break;
                case 5: {
                    // Re-enables the tabs that onRefresh disabled for the duration of the detail
                    // request.
                    mTab.setEnabled(true);
                    // mResult is replaced only here; until this first delivery it is null and the
                    // header's clicks are ignored.
                    mResult = (StatusResult) result;
                    showStatusDetail(mResult);
                }
                break;
                case 6:
                    showNotification(R.drawable.ic_success, R.string.notification_report_success);
                    break;
                case 7: {
                    CommentListResult commentListResult = (CommentListResult) result;
                    // After a tab change or refresh the old rows are cleared before the new page
                    // is appended. Later pages are only appended.
                    if (mIsRefresh) {
                        mCommentListAdapter.getData().clear();
                    }
                    mIsRefresh = false;
                    mCommentListResults.addAll(commentListResult.commentList);
                    // More pages exist while the server's total exceeds the rows held. For
                    // example, with totalCount 25 and 10 rows per page, 10 and 20 rows keep the
                    // footer, and 25 rows removes it.
                    setHasNoMoreData(commentListResult.totalCount > mCommentListResults.size() ? false : true);
                    mAdapter.setAdapter(mCommentListAdapter);
                    mAdapter.notifyDataSetChanged();
                }
                break;
                case 9: {
                    FocusListResult focusListResult = (FocusListResult) result;
                    if (mIsRefresh) {
                        mFocusListResults.clear();
                    }
                    mIsRefresh = false;
                    mFocusListResults.addAll(focusListResult.focusList);
                    setHasNoMoreData(focusListResult.totalCount > mFocusListResults.size() ? false : true);
                    mAdapter.setAdapter(mFocusListAdapter);
                    mAdapter.notifyDataSetChanged();
                }
                break;
                case 10: {
                    ShareListResult shareListResult = (ShareListResult) result;
                    if (mIsRefresh) {
                        mShareListResults.clear();
                    }
                    mIsRefresh = false;
                    mShareListResults.addAll(shareListResult.shareList);
                    setHasNoMoreData(shareListResult.totalCount > mShareListResults.size() ? false : true);
                    mAdapter.setAdapter(mShareListAdapter);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Result> loader) {

    }

    /**
     * Needs a network connection and a signed-in user. The share fetch is prepared here, but its
     * loader 2 starts only when the share dialog reports success through onShareComplete.
     */
    public void share() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showNotification(R.drawable.ic_failed, R.string.network_unconnection);
        } else if (!Session.instance(this).isSignIn()) {
            showNotification(R.drawable.ic_failed, R.string.notification_sign_in_required);
        } else {
            mSaveShareFetch = new SaveShareFetch(this);
            mSaveShareFetch.id = mResult.id;
            String content = "";
            try {
                // Adoption statuses (type 3) store JSON, which is formatted into readable text. On
                // a parse error the shared text stays empty.
                if (mResult.type == 3) {
                    content = ContentFormatter.formatAdoptString(this, new JSONObject(mResult.content));
                } else {
                    content = mResult.content;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The first photo, requested at 300 by 300, is the share image. A status without
            // photos passes null.
            ShareDialogFragment shareDialogFragment = ShareDialogFragment.getFragment(content, mResult.contentLink,
                    mResult.thumbnails.size() != 0 ? String.format(
                            "http://gw.example/pic?pic=http://img.example/pet/%s&width=%s&height=%s",
                            mResult.thumbnails.get(0), 300, 300) : null);
            shareDialogFragment.show(getSupportFragmentManager(), this);
        }
    }

    /**
     * Same network and sign-in checks as share. On the author's own status this asks for
     * confirmation and the delete runs from onClick(DialogInterface, int). Otherwise it toggles
     * the favorite directly through loader 4.
     */
    public void deleteOrFavorite() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showNotification(R.drawable.ic_failed, R.string.network_unconnection);
        } else if (!Session.instance(this).isSignIn()) {
            showNotification(R.drawable.ic_failed, R.string.notification_sign_in_required);
        } else if (mResult.isSelf) {
            mDeleteFetch = new DeleteFetch(this);
            mDeleteFetch.id = mResult.id;
            DeleteConfirmDialogFragment fragment = new DeleteConfirmDialogFragment();
            fragment.show(getSupportFragmentManager(), R.string.label_delete_status_confirm, this);
        } else {
            mFavoriteFetch = new FavoriteFetch(this);
            mFavoriteFetch.id = mResult.id;
            getSupportLoaderManager().restartLoader(4, null, this);
        }
    }

    public void like() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showNotification(R.drawable.ic_failed, R.string.network_unconnection);
        } else if (!Session.instance(this).isSignIn()) {
            showNotification(R.drawable.ic_failed, R.string.notification_sign_in_required);
        } else {
            mLikeFetch = new LikeFetch(this);
            mLikeFetch.id = mResult.id;
            getSupportLoaderManager().restartLoader(1, null, this);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        getSupportLoaderManager().restartLoader(3, null, this);
    }

    @Override
    public void onShareComplete(Social social, boolean success, String errorMessage) {
        if (success) {
            // The share record carries the chosen network's value as a one-element string array.
            // The success notification is shown before that request finishes.
            mSaveShareFetch.type = new String[] { social.value + "" };
            getSupportLoaderManager().restartLoader(2, null, this);
            showNotification(R.drawable.ic_success, R.string.notification_share_succss);
        } else {
            showNotification(R.drawable.ic_failed, errorMessage);
        }
    }

    @Override
    public void onInputComplete(String value) {
        mCommentFetch.content = value;
        if (!TextUtils.isEmpty(mCommentFetch.content)) {
            getSupportLoaderManager().restartLoader(0 == mCommentFetch.commentId ? 0 : 8, null, this);
        }
    }

    @Override
    public void onReportContentSelected(String reportType) {
        mReportFetch = new ReportFetch(this, reportType, mResult.id);
        getSupportLoaderManager().restartLoader(6, null, this);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-to-refresh reloads the status and the current tab's list from its first page, whose
        // result replaces the rows already shown.
        onCheckedChanged(mTab, mTab.getCheckedRadioButtonId());
        // Tabs are disabled until loader 5 delivers. When no tab is checked yet (id -1),
        // onCheckedChanged matches no case and only the detail request runs.
        mTab.setEnabled(false);
        getSupportLoaderManager().restartLoader(5, null, this);
    }

    /**
     * Prepares a reply to the given comment. It targets the loaded status, sets commentId to the
     * comment's id, and addresses the input hint to the comment's author.
     */
    public void replay(CommentResult result) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showNotification(R.drawable.ic_failed, R.string.network_unconnection);
        } else if (!Session.instance(this).isSignIn()) {
            showNotification(R.drawable.ic_failed, R.string.notification_sign_in_required);
        } else {
            mCurrentComment = result;
            mCommentFetch = new CommentFetch(this);
            mCommentFetch.id = mResult.id;
            mCommentFetch.commentId = result.id;
            SupportInputDialogFragment fragment = new SupportInputDialogFragment();
            fragment.show(getSupportFragmentManager(), this, getString(R.string.hint_comment_to, result.name),
                    R.string.button_send, "", 200);
        }
    }

    /**
     * Prepares a top-level comment. commentId is 0, which makes onInputComplete run loader 0
     * instead of the reply loader 8.
     */
    public void comment() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showNotification(R.drawable.ic_failed, R.string.network_unconnection);
        } else if (!Session.instance(this).isSignIn()) {
            showNotification(R.drawable.ic_failed, R.string.notification_sign_in_required);
        } else {
            mCurrentComment = null;
            mCommentFetch = new CommentFetch(this);
            mCommentFetch.id = mResult.id;
            mCommentFetch.commentId = 0;
            SupportInputDialogFragment fragment = new SupportInputDialogFragment();
            fragment.show(getSupportFragmentManager(), this, getString(R.string.hint_comment), R.string.button_send,
                    "", 200);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        mIsRefresh = true;
        setHasNoMoreData(true);
        switch (checkedId) {
            case R.id.tabComment:
                mCommentListFetch.page = 1;
                getSupportLoaderManager().restartLoader(7, null, this);
                break;

            case R.id.tabFocus:
                mFocusListFetch.page = 1;
                getSupportLoaderManager().restartLoader(9, null, this);
                break;
            case R.id.tabShare:
                mShareListFetch.page = 1;
                getSupportLoaderManager().restartLoader(10, null, this);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last row is in view, for example first visible 8 plus 5 visible reaching
        // a total of 13. Another page is requested only when no loader is running and the active
        // list still has pages.
        if (totalItemCount >= 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            if (!mIsLoading && firstVisibleItem >= 0) {
                Adapter adapter = view.getAdapter();
                if (adapter != null && !mHasNoMoreData) {
                    loadMore();
                }
            }
        }
    }

    /**
     * Only a change of value touches the footer. This keeps repeated calls from adding the footer
     * twice or removing it again.
     */
    public void setHasNoMoreData(boolean hasNoMoreData) {
        if (mHasNoMoreData != hasNoMoreData) {
            mHasNoMoreData = hasNoMoreData;
            resolveLoadMore();
        }
    }

    public boolean isHasNoMoreData() {
        return mHasNoMoreData;
    }

    /**
     * Attaches or detaches the footer and the inner list's scroll listener together with the "more
     * pages" state.
     */
    protected void resolveLoadMore() {
        if (mHasNoMoreData) {
            ListView list = mPull.getRefreshableView();
            list.removeFooterView(mLoadMore);
            list.setOnScrollListener(null);
        } else {
            ListView list = mPull.getRefreshableView();
            list.addFooterView(mLoadMore);
            list.setOnScrollListener(this);
        }
    }

    /**
     * The adapter now shown in the list picks which fetch gets its page advanced. Anything other
     * than the comment or like adapter falls to the share list.
     */
    private void loadMore() {
        BaseAdapter adapter = mAdapter.getAdapter();
        if (adapter == mCommentListAdapter) {
            mCommentListFetch.page++;
            getSupportLoaderManager().restartLoader(7, null, this);
        } else if (adapter == mFocusListAdapter) {
            mFocusListFetch.page++;
            getSupportLoaderManager().restartLoader(9, null, this);
        } else {
            mShareListFetch.page++;
            getSupportLoaderManager().restartLoader(10, null, this);
        }
    }

}
