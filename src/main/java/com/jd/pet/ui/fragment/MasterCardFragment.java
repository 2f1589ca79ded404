/*
 * Shows one user's profile card as a header row above a paged list of that user's posts. The
 * header is filled by three loaders that share one callbacks object: id 0 loads the card data, id
 * 1 the pet list and id 2 the follow list. Id 3 sends a follow or unfollow request from the follow
 * button. The loader for id 0 sets `masterCard`, `userNickName` and `isMyMasterCard`, which the
 * pet tiles and the header buttons read later. The post list runs through the list hooks
 * (`onCreateFetch`, `onCreateParser`, `onLoadMore`, `onDisplayData`), and a refresh resets its
 * page to 1. Lifecycle order matters: `onAttach` sets `mActivity` and `inflater`, `onCreate`
 * inflates the header, and `onViewCreated` builds the fetches, wires the views and only then
 * starts the loaders.
 */
package com.jd.pet.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renribex.net.loader.RemoteAsyncTaskLoader;
import com.renribex.net.parser.JsonParser;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jd.pet.R;
import com.jd.pet.database.model.MasterCard;
import com.jd.pet.drawable.NonIntrinsicSizeBitmapDrawable;
import com.jd.pet.fetch.FocusFriendFetch;
import com.jd.pet.fetch.FollowListFetch;
import com.jd.pet.fetch.MasterCardFetch;
import com.jd.pet.fetch.PetListFetch;
import com.jd.pet.fetch.UserReleaseListFetch;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.parser.BlankParser;
import com.jd.pet.parser.FollowListParser;
import com.jd.pet.parser.MasterCardParser;
import com.jd.pet.parser.PetListParser;
import com.jd.pet.parser.ReleaseListParser;
import com.jd.pet.result.FollowListResult;
import com.jd.pet.result.FollowResult;
import com.jd.pet.result.MasterCardResult;
import com.jd.pet.result.PetListResult;
import com.jd.pet.result.PetResult;
import com.jd.pet.result.Result;
import com.jd.pet.result.UserReleaseListResult;
import com.jd.pet.result.UserReleaseResult;
import com.jd.pet.session.Session;
import com.jd.pet.ui.activity.ImagePreviewActivity;
import com.jd.pet.ui.activity.MasterCardActivity;
import com.jd.pet.ui.activity.MessageMailActivity;
import com.jd.pet.ui.activity.StatusDetailActivity;
import com.jd.pet.ui.activity.VisitNestActivity;
import com.jd.pet.ui.adapter.MasterCardAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile-card screen whose list items are `UserReleaseResult` posts; everything above the posts
 * lives in the `mContentContainer` header view.
 */
public class MasterCardFragment extends RemoteListFragment<UserReleaseListFetch, UserReleaseResult, UserReleaseListResult> {
    /**
     * Key used for the user id both in the fragment arguments and in the host activity's intent,
     * which `onCreateFetch` reads.
     */
    private static final String EXTRA_USER_ID = "userInfoId";
    private MasterCardActivity mActivity;
    private LayoutInflater inflater;
    private ImageButton tdCodeBtn;
    private ImageButton userMailBtn;
    private ImageView userFavBtn;
    private ImageView userHeadIcon;
    private TextView nameTextView;
    private TextView addressTextView;
    private TextView petLable;
    private TextView publishLable;
    private TextView petNumText;
    private ImageView mBackground;
    private TextView pulishNumLable;
    private MasterCard masterCard;
    private RelativeLayout relativeLayout;
    private ImageView dogImageView;//没有宠物或动态时候的图标
    private TextView noPetText;
    private TextView noPetText1;
    private LinearLayout linearLayout;
    private View mContentContainer;
    /**
     * Only ever set to true, in the card loader's result, when the card's nickname equals the
     * logged-in account's nickname.
     */
    private boolean isMyMasterCard = false;
    private PetListFetch petListFetch;
    private UserReleaseListFetch userReleaseListFetch;
    private FollowListFetch followListFetch;
    private FocusFriendFetch focusFriendFetch;
    private View petListView;
    private ImageView petImageView;
    private TextView petNameText;
    private View noPetView;
    /**
     * Starts empty. On another user's card, pet tiles open nothing until the card loader has
     * stored a non-empty nickname here.
     */
    private String userNickName = "";
    private Session session;
    private MasterCardFetch masterCardFetch;
    private NavigationBar navigationBar;

    /**
     * Stays 0 when the arguments carry no id. It is copied into the pet, card and post fetches,
     * and it is compared against follow-list entries.
     */
    private long userInfoId = 0L;

    /**
     * Creates the fragment with the user id in its arguments bundle, so `onCreate` can read it
     * back after the fragment is recreated.
     */
    public static Fragment getFragment(Context context, long userInfoId) {
        Fragment fragment = Fragment.instantiate(context,
                MasterCardFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_USER_ID, userInfoId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Inflated before `super.onCreate` with no parent. It uses `mActivity`, which `onAttach`
        // has already set because attach runs before create. It is added to the list as a header
        // in `initView`.
        mContentContainer = LayoutInflater.from(mActivity).inflate(R.layout.layout_master_card, null);
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // A missing key falls back to 0L, the same default the field already holds.
            userInfoId = bundle.getLong(EXTRA_USER_ID, 0L);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the fragment layout; `getPullToRefreshListView` in `initView` looks up its list
        // inside this view.
        return inflater.inflate(R.layout.fragment_master_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: `onCreateLoader` reads the fetch fields, and `onLoadFinished` writes into
        // the header views, so both must exist before `startLoader` runs.
        initFetch();
        initView();
        startLoader();
    }

    private void initFetch() {
        // The pet, post and card fetches all target `userInfoId`. The follow-list and follow
        // fetches get no user id here.
        petListFetch = new PetListFetch(mActivity, userInfoId);
        userReleaseListFetch = new UserReleaseListFetch(mActivity);
        userReleaseListFetch.userId = userInfoId;
        masterCardFetch = new MasterCardFetch(mActivity);
        masterCardFetch.userId = userInfoId;
        followListFetch = new FollowListFetch(mActivity);
        focusFriendFetch = new FocusFriendFetch(mActivity);
    }

    private void startLoader() {
        // `restartLoader` drops any earlier loader with the same id and starts a new load. Ids map
        // to the switch in `onCreateLoader`: 0 for the card, 1 for pets, 2 for the follow list.
        mActivity.getSupportLoaderManager().restartLoader(0, null, loadercallbacks);
        mActivity.getSupportLoaderManager().restartLoader(1, null, loadercallbacks);
        mActivity.getSupportLoaderManager().restartLoader(2, null, loadercallbacks);
    }

    private void initView() {
        // Adding the header first makes it list position 0, which is why `onItemClick` can get a
        // null item.
        getPullToRefreshListView().getRefreshableView().addHeaderView(mContentContainer);
        linearLayout = (LinearLayout) mContentContainer.findViewById(R.id.petListLayout);
        petLable = (TextView) mContentContainer.findViewById(R.id.userPetLable);
        publishLable = (TextView) mContentContainer.findViewById(R.id.userPublishLable);
        petNumText = (TextView) mContentContainer.findViewById(R.id.petNumText);
        tdCodeBtn = (ImageButton) mContentContainer.findViewById(R.id.tdCodeBtn);
        userMailBtn = (ImageButton) mContentContainer.findViewById(R.id.userMailBtn);
        userFavBtn = (ImageView) mContentContainer.findViewById(R.id.userFavBtn);
        userHeadIcon = (ImageView) mContentContainer.findViewById(R.id.userHeadIcon);
        nameTextView = (TextView) mContentContainer.findViewById(R.id.nameTextView);
        addressTextView = (TextView) mContentContainer.findViewById(R.id.addressTextView);
        mBackground = (ImageView) mContentContainer.findViewById(R.id.background);
        // The profile background is decoded from a drawable resource, wrapped in
        // NonIntrinsicSizeBitmapDrawable and centred horizontally, then set as the view
        // background.
        NonIntrinsicSizeBitmapDrawable drawable = new NonIntrinsicSizeBitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.user_profiles_bg1_1080));
        drawable.setGravity(Gravity.CENTER_HORIZONTAL);
        mBackground.setBackgroundDrawable(drawable);
        pulishNumLable = (TextView) mContentContainer.findViewById(R.id.pulishNumLable);
        relativeLayout = (RelativeLayout) mContentContainer.findViewById(R.id.noDynamicLayout);
        // One shared no-content view. Its image and two texts are filled by either the empty-pet
        // case (loader 1) or the empty-post case (`onDisplayData`), and it is added to that case's
        // container.
        noPetView = inflater.inflate(R.layout.layout_master_no_pet, null);
        dogImageView = (ImageView) noPetView.findViewById(R.id.dogImageView);
        noPetText = (TextView) noPetView.findViewById(R.id.noPetText);
        noPetText1 = (TextView) noPetView.findViewById(R.id.noPetText1);
        // Each button gets its own `MasterClickListerer` instance; the instance switches on the
        // clicked view's id.
        tdCodeBtn.setOnClickListener(new MasterClickListerer());
        userMailBtn.setOnClickListener(new MasterClickListerer());
        userFavBtn.setOnClickListener(new MasterClickListerer());
        userHeadIcon.setOnClickListener(new MasterClickListerer());

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Puts the host's navigation bar into back-button mode once the activity has finished
        // creating.
        mActivity.getNavigationBar().setNavigationActionMode(NavigationBar.NAVIGATION_ACTION_MODE_BACK);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume, the card (0) and follow-list (2) loaders are restarted and the post list
        // is reloaded. The pet loader (1) is started only from `onViewCreated`.
        mActivity.getSupportLoaderManager().restartLoader(0, null, loadercallbacks);
        mActivity.getSupportLoaderManager().restartLoader(2, null, loadercallbacks);
        reload();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a `MasterCardActivity`; any other activity makes this cast throw
        // `ClassCastException`.
        mActivity = (MasterCardActivity) activity;
        session = Session.instance(mActivity);
        navigationBar = mActivity.getNavigationBar();
        inflater = LayoutInflater.from(mActivity);
    }

    /**
     * Shared by all four loader ids; the loader's id picks both the fetch/parser pair and the
     * branch in `onLoadFinished`.
     */
    private LoaderManager.LoaderCallbacks<Result> loadercallbacks = new LoaderManager.LoaderCallbacks<Result>() {
        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            Loader<Result> loader = null;
            // The indicator is shown on every loader creation and hidden in `onLoadFinished`
            // before the null check, so a null result still clears it.
            mActivity.showLoadingIndicator();
            switch (id) {
                case 1:
                    loader = new RemoteAsyncTaskLoader(mActivity, petListFetch, new PetListParser(mActivity));
                    break;
                case 0:
                    loader = new RemoteAsyncTaskLoader(mActivity, masterCardFetch, new MasterCardParser(mActivity));
                    break;
                case 2:
                    loader = new RemoteAsyncTaskLoader(mActivity, followListFetch, new FollowListParser(mActivity));
                    break;
                case 3:
                    loader = new RemoteAsyncTaskLoader(mActivity, focusFriendFetch, new BlankParser(mActivity));
                    break;
            }
            // An id outside 0 to 3 falls through the switch and returns null.
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            final RequestManager glide = Glide.with(mActivity);
            mActivity.hideLoadingIndicator();
            // A null result leaves every header view as it was.
            if (null == result) {
                return;
            }
            switch (loader.getId()) {
                case 1://加载宠物列表
                    PetListResult petListResult = (PetListResult) result;
                    final List<PetResult> petList = petListResult.petList;
                    // The count always shows the full list size. With more than three pets, only
                    // the first three get tiles, plus a fourth blank masked tile that opens the
                    // pet at index 3. For example, 5 pets show "5", tiles for pets 0, 1 and 2, and
                    // a fourth tile opening pet 3. Three or fewer pets get one tile each.
                    if (null != petList && petList.size() > 0) {
                        petNumText.setText("" + petList.size());
                        if (petList.size() > 3) {
                            for (int i = 0; i < 3; i++) {
                                final PetResult petResult = petList.get(i);
                                // `initPetListView` replaces the three pet-item fields with a
                                // freshly inflated item, so it must run before each tile is
                                // filled. The click closure captures `petResult`, not those
                                // fields.
                                initPetListView();
                                // The image address is the thumbnail name formatted into an
                                // image-gateway URL with width and height 108. The placeholder
                                // shows until the image loads, and `dontAnimate` skips Glide's
                                // fade-in.
                                glide.load(String.format("http://gateway.example/pic?pic=http://images.example/pet/%s&width=%s&height=%s", petResult.thumbnail, 108, 108))
                                        .placeholder(R.drawable.pet_no_avatar).dontAnimate().into(petImageView);
                                petNameText.setText(petResult.name);
                                petListView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // On one's own card the user id passed is 0L. On another
                                        // user's card the real id is passed, but only once a
                                        // nickname is known.
                                        if (isMyMasterCard) {
                                            startActivity(VisitNestActivity.getIntent(mActivity, userNickName, 0L, petResult.id));
                                        } else {
                                            if (null != userNickName && !userNickName.equals("")) {
                                                startActivity(VisitNestActivity.getIntent(mActivity, userNickName, userInfoId, petResult.id));
                                            }
                                        }
                                    }
                                });
                                linearLayout.addView(petListView);
                            }
                            initPetListView();
                            petNameText.setText("");
                            petImageView.setImageResource(R.drawable.user_profiles_avatar_mask3);
                            // Captured as a final local so the fourth tile opens the pet at index
                            // 3, even though that pet has no tile image.
                            final long petId = petList.get(3).id;
                            petListView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (isMyMasterCard) {
                                        startActivity(VisitNestActivity.getIntent(mActivity, userNickName, 0L, petId));
                                    } else {
                                        if (null != userNickName && !userNickName.equals("")) {
                                            startActivity(VisitNestActivity.getIntent(mActivity, userNickName, userInfoId, petId));
                                        }
                                    }
                                }
                            });
                            linearLayout.addView(petListView);
                        } else {
                            for (final PetResult petResult : petList) {
                                initPetListView();
                                glide.load(String.format("http://gateway.example/pic?pic=http://images.example/pet/%s&width=%s&height=%s", petResult.thumbnail, 108, 108))
                                        .placeholder(R.drawable.pet_no_avatar).dontAnimate().into(petImageView);
                                petNameText.setText(petResult.name);
                                petListView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (isMyMasterCard) {
                                            startActivity(VisitNestActivity.getIntent(mActivity, userNickName, 0L, petResult.id));
                                        } else {
                                            if (null != userNickName && !userNickName.equals("")) {
                                                startActivity(VisitNestActivity.getIntent(mActivity, userNickName, userInfoId, petResult.id));
                                            }
                                        }
                                    }
                                });
                                linearLayout.addView(petListView);
                            }


                        }
                    } else {
                        // The empty case points `linearLayout` at the no-pet container. Later
                        // `initPetListView` calls therefore inflate items against that layout.
                        linearLayout = (LinearLayout) mContentContainer.findViewById(R.id.noPetLayout);
                        petNumText.setText("0");
                        dogImageView.setImageResource(R.drawable.user_profiles_bg2);
                        noPetText.setText("主人暂时还");
                        noPetText1.setText("没有入住宠物哟~");
                        linearLayout.addView(noPetView);
                    }
                    break;
                case 0://加载名片资料
                    MasterCardResult masterCardResult = (MasterCardResult) result;
                    // Kept in a field because the QR-code, mail and avatar click handlers read it
                    // later; it stays null until this result arrives.
                    masterCard = masterCardResult.masterCard;
                    if (null != masterCard) {
                        userNickName = masterCard.getNickName();
                        // Whether the card is one's own is decided by comparing nicknames, not
                        // ids. Without a session, account detail or nickname, the card is treated
                        // as someone else's.
                        if (null != session && null != session.accountDetail && null != userNickName) {
                            if (userNickName.equals(session.accountDetail.nickName)) {
                                isMyMasterCard = true;
                                petLable.setText("我的宠物");
                                publishLable.setText("我的发布");
                                navigationBar.setTitle("我的名片");
                            } else {
                                navigationBar.setTitle(masterCard.getNickName());
                            }
                        } else {
                            navigationBar.setTitle(masterCard.getNickName());

                        }

                        nameTextView.setText(masterCard.getNickName());
                        //省市相同时只显示一次
                        if (masterCard.getProvinceLocation().equals(masterCard.getCityLocation())) {
                            addressTextView.setText(masterCard.getProvinceLocation());
                        } else {
                            // When province and city differ they are joined with no separator, so
                            // "A" and "B" show as "AB".
                            addressTextView.setText(masterCard.getProvinceLocation() + masterCard.getCityLocation());
                        }

                        // The avatar is requested only when the icon name is non-null, through the
                        // same gateway format at 150 by 150.
                        if (null != masterCard.getIconUrl()) {
                            glide.load(String.format("http://gateway.example/pic?pic=http://images.example/pet/%s&width=%s&height=%s", masterCard.getIconUrl(), 150, 150))
                                    .placeholder(R.drawable.user_no_avatar).dontAnimate().into(userHeadIcon);
                        }
                        // A sex value of 0 selects the female icon; any other value selects the
                        // male icon.
                        nameTextView.setCompoundDrawablesWithIntrinsicBounds(masterCard.getUserSex() == 0 ? R.drawable.user_profiles_icon_female : R.drawable.user_profiles_icon_male, 0, 0, 0);
                    }
                    break;
                case 2://加载关注列表

                    // The button is first reset to not-followed, then marked followed if any
                    // entry's `friendUserInfoId` equals the viewed user. If `followList` is null,
                    // the tag keeps its earlier value. The click handler decides follow or
                    // unfollow from this tag string.
                    FollowListResult followListResult = (FollowListResult) result;
                    if (null != followListResult) {
                        List<FollowResult> followList = followListResult.followList;
                        if (null != followList) {
                            userFavBtn.setSelected(false);
                            userFavBtn.setTag("normal");
                            for (FollowResult followResult : followList) {
                                // The loop does not stop at the first match; duplicate entries
                                // just set the same state again.
                                if (followResult.friendUserInfoId == userInfoId) {
                                    userFavBtn.setSelected(true);
                                    userFavBtn.setTag("pressed");
                                }
                            }
                        }
                    }
                    break;
                // The click handler already flips the button and shows its notification before
                // this request finishes, so the shown UI does not wait on this result.
                case 3://关注用户返回

                    if (result.success) {
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }
    };

    private void initPetListView() {
        // The item is inflated with `linearLayout` as the parent for layout params but is not
        // attached; the caller adds it with `addView`.
        petListView = inflater.inflate(R.layout.layout_master_pet_item, linearLayout, false);
        petImageView = (ImageView) petListView.findViewById(R.id.petImage);
        petNameText = (TextView) petListView.findViewById(R.id.petNameText);
    }

    //点击动态跳转事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserReleaseResult userReleaseResult = (UserReleaseResult) parent.getItemAtPosition(position);
        // The card header is a row with no item; a tap on it opens nothing.
        if (null == userReleaseResult) {
            return;
        }
        Intent intent = new Intent(mActivity, StatusDetailActivity.class);
        // The detail screen receives the post's id under the "StatusId" key.
        intent.putExtra("StatusId", userReleaseResult.id);
        startActivity(intent);
    }

    @Override
    protected UserReleaseListFetch onCreateFetch() {
        userReleaseListFetch = new UserReleaseListFetch(mActivity);
        // The post list's user id comes from the host activity's intent under the same key, not
        // from the fragment arguments, and defaults to 0.
        userReleaseListFetch.userId = mActivity.getIntent().getLongExtra(EXTRA_USER_ID, 0);
        return userReleaseListFetch;
    }

    @Override
    protected JsonParser<UserReleaseListResult> onCreateParser() {
        return new ReleaseListParser(mActivity);
    }

    @Override
    protected boolean onLoadMore(UserReleaseListFetch fetch, ArrayList<UserReleaseResult> data) {
        // Each further page is requested by bumping the page number. Returning true lets the load
        // go ahead, and `onRefresh` resets the page back to 1.
        fetch.page++;
        return true;
    }

    @Override
    protected boolean onLoadCache(UserReleaseListFetch fetch, ArrayList<UserReleaseResult> list) {
        // Returning false means no cached posts are shown before the network result.
        return false;
    }

    @Override
    protected void onDisplayData(Loader<UserReleaseListResult> loader, UserReleaseListResult result, ArrayList<UserReleaseResult> userReleases) {
        // A null result shows the no-post state inside `relativeLayout` with a count of "0",
        // reusing the shared no-content view.
        if (null == result) {
            pulishNumLable.setText("0");
            dogImageView.setImageResource(R.drawable.user_profiles_bg2);
            noPetText.setText("主人暂无发布");
            noPetText1.setText("看看其他人吧~");
            relativeLayout.addView(noPetView);
        } else {
            // The count label shows the server's total, not how many posts are loaded.
            pulishNumLable.setText(String.valueOf(result.totalCount));
            // On page 1 the collected posts are cleared, so a refresh replaces the list instead of
            // appending to it.
            if (1 == getFetch().page) {
                userReleases.clear();
            }
            // A page with fewer than 10 posts marks the end: 7 posts stop paging, while exactly 10
            // allow one more request, which may come back empty.
            setHasNoMoreData(10 > result.userReleases.size());
            userReleases.addAll(result.userReleases);
        }
    }

    @Override
    protected void onLoadError(UserReleaseListResult result) {
        // A null result shows the generic connection-error string; otherwise the server's own
        // error message is shown.
        mActivity.showNotification(R.drawable.ic_failed, null == result ? getString(R.string.notification_connection_error) : result.errorMessage);
    }

    @Override
    protected BaseAdapter onCreateAdapter(ArrayList<UserReleaseResult> data) {
        return new MasterCardAdapter(data, mActivity);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Before the base refresh starts loading, it takes the current session token and resets
        // the page to 1, so `onDisplayData` sees page 1 and clears the old posts.
        getFetch().token = Session.instance(mActivity).token;
        getFetch().page = 1;
        super.onRefresh(refreshView);
    }

    /**
     * Handles the four header buttons by view id. Each branch reads `masterCard`, `isMyMasterCard`
     * and the session, which the card loader and login state provide.
     */
    class MasterClickListerer implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tdCodeBtn:
                    // The dialog gets the own-card flag when it is created, then its image address
                    // and display name are set directly on its fields before `show`. Without
                    // loaded card data, only a failure notification appears.
                    DimensionalCodeConfirmDialogFragment dialogFragment = (DimensionalCodeConfirmDialogFragment) DimensionalCodeConfirmDialogFragment.getFragment(mActivity, isMyMasterCard);
                    if (null != masterCard) {
                        dialogFragment.imageUrl = masterCard.getDimensionUrl();
                        if (isMyMasterCard) {
                            dialogFragment.userNickName = "我";
                        } else {
                            dialogFragment.userNickName = masterCard.getNickName();
                        }
                        dialogFragment.show(getFragmentManager(), "tdCodeBtn");
                    } else {
                        mActivity.showNotification(R.drawable.ic_failed, "操作失败");
                    }
                    break;
                case R.id.userMailBtn:
                    //点击发站内信
                    Intent intent = new Intent(mActivity, MessageMailActivity.class);
                    // The intent targets the viewed user's id; the nickname is added only if the
                    // card has loaded.
                    intent.putExtra("targetUserId", userInfoId);//对方ID
                    if (null != masterCard) {
                        intent.putExtra("nickName", masterCard.getNickName());
                        // On one's own card the intent is dropped after a notification, before any
                        // login check.
                        if (isMyMasterCard) {
                            mActivity.showNotification(R.drawable.ic_failed, "暂不支持给自己发宠邮哦");
                            break;
                        }
                    } else {
                        Log.e("system.out", "未取到该用户的昵称");
                    }
                    // Sending needs a session with account detail and token. The sender's own id
                    // goes under "userInfoId" alongside the target id.
                    if (null != session && null != session.accountDetail && null != session.token) {
                        intent.putExtra("userInfoId", session.accountDetail.userInfoId);
                        startActivity(intent);
                    } else {
                        mActivity.showNotification(R.drawable.ic_failed, "请先登录");

                    }
                    break;
                case R.id.userFavBtn:
                    // Following needs a logged-in session and is refused on one's own card, in
                    // that order.
                    if (null == session || null == session.accountDetail || null == session.token) {
                        mActivity.showNotification(R.drawable.ic_failed, "请先登录");
                        break;
                    }
                    if (isMyMasterCard) {
                        mActivity.showNotification(R.drawable.ic_failed, "暂不支持关注自己哦");
                        break;
                    }
                    // A "normal" tag means not yet followed, so a tap follows; any other tag
                    // unfollows.
                    if (userFavBtn.getTag().equals("normal")) {
                        // Following sets friendUserInfo, while unfollowing sets frendUserId on the
                        // same fetch object and clears friendUserInfo, which picks the URL.
                        focusFriendFetch.friendUserInfo = userInfoId;
                        mActivity.getSupportLoaderManager().restartLoader(3, null, loadercallbacks);
                        // The button and notification change right away, without waiting for
                        // loader 3's result.
                        userFavBtn.setSelected(true);
                        userFavBtn.setTag("pressed");
                        mActivity.showNotification(R.drawable.ic_success, "已关注");
                    } else {
                        // Unfollowing sets `frendUserId` and zeroes `friendUserInfo` on the same
                        // fetch object, then restarts loader 3 with it.
                        focusFriendFetch.frendUserId = userInfoId;
                        focusFriendFetch.friendUserInfo = 0;
                        mActivity.getSupportLoaderManager().restartLoader(3, null, loadercallbacks);
                        userFavBtn.setSelected(false);
                        userFavBtn.setTag("normal");
                        mActivity.showNotification(R.drawable.ic_success, "已取消关注");
                    }
                    break;
                case R.id.userHeadIcon:
                    if (null != masterCard) {
                        // The preview opens only when the icon name is non-empty, as a one-item
                        // list starting at index 0.
                        if (null != masterCard.getIconUrl() && !masterCard.getIconUrl().equals("")) {
                            ArrayList<String> strings = new ArrayList<String>();
                            strings.add(masterCard.getIconUrl());
                            startActivity(ImagePreviewActivity.getIntent(mActivity, 0, strings));
                        }
                    }
                    break;
            }
        }
    }
}
