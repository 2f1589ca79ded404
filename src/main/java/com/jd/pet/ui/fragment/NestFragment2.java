/*
 * Shows a pet owner's nest: a header with a pet picker and the selected pet's profile, above a
 * paged, pull-to-refresh list of that pet's moments. A zero user id means the signed-in user's own
 * nest, and a non-zero id means visiting someone else's nest in read-only form. Pet-level requests
 * (pet list, follow check, follow toggle, set main pet) run through mCallbacks with loader ids 1
 * to 4. Per-moment actions (like, share, delete, favorite) store their fetch and the target item
 * in fields, then run through mSocialCallbacks. Picking a pet points the shared moment fetch at
 * that pet and reloads the list.
 */
package com.jd.pet.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renribex.net.loader.RemoteAsyncTaskLoader;
import com.renribex.net.parser.JsonParser;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jd.pet.R;
import com.jd.pet.broadcast.Broadcasts;
import com.jd.pet.constants.Gender;
import com.jd.pet.constants.Social;
import com.jd.pet.database.DatabaseAccessor;
import com.jd.pet.drawable.NonIntrinsicSizeBitmapDrawable;
import com.jd.pet.fetch.AuthorizeFetch;
import com.jd.pet.fetch.CheckNestFocusFetch;
import com.jd.pet.fetch.CommentFetch;
import com.jd.pet.fetch.DeleteFetch;
import com.jd.pet.fetch.DeleteFocusNestFetch;
import com.jd.pet.fetch.EditPetFetch;
import com.jd.pet.fetch.FavoriteFetch;
import com.jd.pet.fetch.FocusNestFetch;
import com.jd.pet.fetch.LikeFetch;
import com.jd.pet.fetch.MomentListFetch;
import com.jd.pet.fetch.PetListFetch;
import com.jd.pet.fetch.SaveShareFetch;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.navigationbar.NavigationBarImpl;
import com.jd.pet.parser.BlankParser;
import com.jd.pet.parser.CheckNestFocusParser;
import com.jd.pet.parser.MomentGroupListParser;
import com.jd.pet.parser.PetListParser;
import com.jd.pet.result.CheckNestFocusResult;
import com.jd.pet.result.MomentGroupListResult;
import com.jd.pet.result.MomentGroupResult;
import com.jd.pet.result.PetListResult;
import com.jd.pet.result.PetResult;
import com.jd.pet.result.Result;
import com.jd.pet.result.StatusResult;
import com.jd.pet.session.Session;
import com.jd.pet.ui.activity.AddOrEditPetActivity;
import com.jd.pet.ui.activity.AddPhotoAndQuestionActivity;
import com.jd.pet.ui.activity.BaseActivity;
import com.jd.pet.ui.activity.SignInActivity;
import com.jd.pet.ui.activity.StatusDetailActivity;
import com.jd.pet.ui.adapter.NestListAdapter;
import com.jd.pet.ui.adapter.PetListAdapter;
import com.jd.pet.utils.BirthdayUtils;
import com.jd.pet.utils.ContentFormatter;
import com.jd.pet.utils.NetworkUtil;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NestFragment2
        extends RemoteListFragment<MomentListFetch, MomentGroupResult, MomentGroupListResult>
        implements View.OnClickListener, NavigationBarImpl.OnNavigationItemClickListener,
                   AdapterView.OnItemClickListener, DialogInterface.OnClickListener,
                   ShareDialogFragment.OnShareCompleteListener {

    /**
     * Argument key for the nest owner's display name; it is only used to build the visitor-mode
     * title.
     */
    public static final String EXTRA_USERNAME = "Username";

    /**
     * Argument key for the pet to preselect once the pet list arrives; 0 means no preference, and
     * the first pet is picked.
     */
    public static final String EXTRA_PET_ID = "PetId";

    /**
     * Argument key for the nest owner's id; 0 opens the current user's own nest.
     */
    public static final String EXTRA_USER_ID = "UserId";

    /**
     * Order matters: showPet indexes this table with petClassTypeCode - 1, so code 1 maps to the
     * first icon, and any code past the end falls back to the last entry.
     */
    private static final int[] PET_TYPE_ICONS = {
            R.drawable.ic_pet_type_dog,
            R.drawable.ic_pet_type_cat,
            R.drawable.ic_pet_type_rabbit,
            R.drawable.ic_pet_type_rat,
            R.drawable.ic_pet_type_fish,
            R.drawable.ic_pet_type_bird,
            R.drawable.ic_pet_type_other
    };

    /**
     * Used for both adding and editing a pet; a RESULT_OK drops the cached pet data so that the
     * next onResume reloads the list.
     */
    public static final int REQUEST_CODE_ADD_OR_EDIT_PET = 1;

    public static final int REQUEST_CODE_ADD_STATUS = 2;

    private static final int REQUEST_STATUS_DETAIL = 0xffff;

    /**
     * True when a non-zero user id was passed in; it hides editing controls and lets the pet list
     * load without a sign-in.
     */
    private boolean mIsVisitorMode;

    /**
     * Whether the pet gallery is expanded; it is kept on the fragment so onViewCreated can restore
     * the gallery height after the view is rebuilt.
     */
    private boolean mIsPetsShown;

    /**
     * Whether the pet detail block is open; onViewCreated reapplies it to mDetail and the toggle
     * when the view is recreated.
     */
    private boolean mIsPetDetailShown;

    private long mUserId;

    /**
     * Pet to select after the next pet-list load when no pet is current yet; it is set from
     * arguments or from the add/edit result.
     */
    private long mTargetPetId;

    /**
     * Built once and reused across view recreations, so the background bitmap is decoded only on
     * the first onViewCreated.
     */
    private NonIntrinsicSizeBitmapDrawable mBackground;

    private BaseActivity mActivity;

    private Session mSession;

    private View mContentContainer;

    private View mPetContainer;

    private Gallery mPets;

    private ImageButton mIsFavorite;

    private ImageView mPetAvatar;

    private TextView mName;

    private TextView mType;

    private TextView mLocation;

    private View mPetInfoSignIn;

    private TextView mMomentSignIn;

    private View mPetInfoContainer;

    private View mPetInfoBackground;

    private TextView mBirthday;

    private TextView mState;

    private RatingBar mCloseLevel;

    private TextView mSkill;

    private View mAddPetContainer;

    private View mDetail;

    private View mEmpty;

    private View mAddMoment;

    private View mNoPetVisitor;

    private View mDetailToggle;

    private PetListAdapter mPetListAdapter;

    /**
     * The selected pet; showPet compares against it by reference to decide whether the moments
     * need reloading.
     */
    private PetResult mCurrentPetResult;

    /**
     * Last loaded pet list; null means it still has to be fetched, and configUI and onResume
     * branch on that.
     */
    private PetListResult mCurrentPetListResult;

    /**
     * The same fetch object the list base class pages with; showPetMoment changes its pet id in
     * place before reloading.
     */
    private MomentListFetch mMomentListFetch;

    private NavigationBar mNavigationBar;

    private DeleteFetch mDeleteFetch;

    private LikeFetch mLikeFetch;

    private SaveShareFetch mSaveShareFetch;

    private FavoriteFetch mFavoriteFetch;

    private CommentFetch mCommentFetch;

    /**
     * The moment that the last like, share, delete or favorite request targets; a social result is
     * applied to whichever item was stored here last.
     */
    private StatusResult mCurrentMomentItem;

    /**
     * Fires on sign-in or sign-out and drops the cached pets, the selected pet and the shown
     * moments, so the next onResume rebuilds the nest for the new session.
     */
    private BroadcastReceiver mSignInSignOutReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            mCurrentPetListResult = null;
            mCurrentPetResult = null;
            getData().clear();
            getAdapter().notifyDataSetChanged();
        }

    };

    /**
     * Handles the pet-level requests: 1 loads the owner's pets, 2 checks whether the nest is
     * followed, 3 follows or unfollows it, and 4 saves the current pet with sort 1.
     */
    private LoaderManager.LoaderCallbacks<Result> mCallbacks = new LoaderManager.LoaderCallbacks<Result>() {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            Activity activity = mActivity;
            // The loading indicator shown here is hidden again in onLoadFinished, whatever the
            // outcome.
            mActivity.showLoadingIndicator();
            RemoteAsyncTaskLoader loader = null;
            switch (id) {
                case 1: {
                    PetListFetch fetch = new PetListFetch(activity, mUserId);
                    loader = new RemoteAsyncTaskLoader<>(activity, fetch, new PetListParser(activity));
                    break;
                }
                case 2: {
                    CheckNestFocusFetch fetch = new CheckNestFocusFetch(activity);
                    fetch.id = mUserId;
                    loader = new RemoteAsyncTaskLoader<>(activity, fetch, new CheckNestFocusParser(activity));
                    break;
                }
                case 3: {
                    AuthorizeFetch fetch = null;
                    // Follow state is read from the navigation bar's secondary item: if it is
                    // already selected, the request unfollows, and otherwise it follows.
                    if (mNavigationBar.isNavigationItemSelected(NavigationBar.NavigationBarItem.SECONDARY_NAVIGATION_ITEM)) {
                        fetch = new DeleteFocusNestFetch(activity, mUserId);
                    } else {
                        fetch = new FocusNestFetch(activity, mUserId);
                    }
                    loader = new RemoteAsyncTaskLoader<>(activity, fetch, new BlankParser(activity));
                    break;
                }
                case 4: {
                    EditPetFetch fetch = new EditPetFetch(activity, mCurrentPetResult);
                    // Only the sort value is set on the edit; on success, case 4 of onLoadFinished
                    // reports the pet as the main pet and reloads the list.
                    fetch.sort = 1;
                    loader = new RemoteAsyncTaskLoader<>(activity, fetch, new BlankParser(activity));
                    break;
                }
                default:
                    break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            // Destroying the loader at once means the next restartLoader with the same id builds a
            // new loader and fetch instead of reusing this finished one.
            getLoaderManager().destroyLoader(loader.getId());
            BaseActivity activity = mActivity;
            activity.hideLoadingIndicator();
            int id = loader.getId();
            // A null result is treated as a connection failure, and a result with success false
            // shows the server's error message; in both cases no state changes.
            if (result == null) {
                activity.showNotification(R.drawable.ic_failed, R.string.notification_connection_error);
            } else if (!result.success) {
                activity.showNotification(R.drawable.ic_failed, result.errorMessage);
            } else {
                switch (id) {
                    case 1: {
                        mCurrentPetListResult = (PetListResult) result;
                        ArrayList<PetResult> list = mCurrentPetListResult.petList;
                        boolean hasPet = list.size() != 0;
                        // configUI runs after mCurrentPetListResult is set, so the header switches
                        // between the add-pet and pet-info views based on the new list.
                        configUI();
                        // The gallery adapter is created on the first successful load only; later
                        // loads replace its contents in place.
                        if (mPetListAdapter == null) {
                            mPetListAdapter = new PetListAdapter(new ArrayList<PetResult>(), mIsVisitorMode);
                            mPets.setAdapter(mPetListAdapter);
                        }
                        mPetListAdapter.getData().clear();
                        mPetListAdapter.getData().addAll(((PetListResult) result).petList);
                        mPetListAdapter.notifyDataSetChanged();
                        if (hasPet) {
                            // The selection target is the pet already shown, if there is one, and
                            // otherwise the requested pet id. For example, with no current pet and
                            // mTargetPetId 42, the pet with id 42 is selected; if no pet has that
                            // id, nothing is selected.
                            long petId = mTargetPetId;
                            if (mCurrentPetResult != null) {
                                petId = mCurrentPetResult.id;
                            }
                            if (0L != petId) {
                                for (int index = 0; index < list.size(); index++) {
                                    PetResult pet = list.get(index);
                                    if (pet.id == petId) {
                                        mPets.setSelection(index);
                                        // The programmatic click passes item id 0, so onItemClick
                                        // takes its showPet branch instead of opening the add-pet
                                        // screen.
                                        mPets.performItemClick(null, index, 0);
                                        break;
                                    }
                                }
                            } else {
                                mPets.setSelection(0);
                                mPets.performItemClick(null, 0, 0);
                            }
                        }
                        break;
                    }
                    case 2: {
                        CheckNestFocusResult r = (CheckNestFocusResult) result;
                        // The follow icon appears only after the follow check succeeds;
                        // onActivityCreated starts with no icon.
                        mNavigationBar.setSecondaryNavigationButtonIcon(R.drawable.ic_like_nest_selector);
                        mNavigationBar.setNavigationItemSelected(NavigationBar.NavigationBarItem.SECONDARY_NAVIGATION_ITEM, r.isFocus);
                        break;
                    }
                    case 3: {
                        // Once the follow or unfollow call succeeds, the secondary item's selected
                        // state is flipped to match the new follow state.
                        mNavigationBar.setNavigationItemSelected(NavigationBar.NavigationBarItem.SECONDARY_NAVIGATION_ITEM,
                                !mNavigationBar.isNavigationItemSelected(NavigationBar.NavigationBarItem.SECONDARY_NAVIGATION_ITEM));
                        break;
                    }
                    case 4: {
                        mActivity.showNotification(R.drawable.ic_success, 
                                getString(R.string.notification_main_pet, mCurrentPetResult.name));
                        // 刷新宠物列表
                        getLoaderManager().restartLoader(1, null, mCallbacks);
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }

    };

    /**
     * Packs the owner id, the pet to preselect and the display name into arguments; pass userId 0
     * for the signed-in user's own nest.
     */
    public static Fragment getFragment(Context context, String username, long userId, long petId) {
        Fragment f = Fragment.instantiate(context, NestFragment2.class.getName());
        Bundle args = new Bundle();
        args.putLong(EXTRA_USER_ID, userId);
        args.putLong(EXTRA_PET_ID, petId);
        args.putString(EXTRA_USERNAME, username);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, because the fragment uses its loading indicator,
        // notifications and navigation bar.
        mActivity = (BaseActivity) activity;
        mSession = Session.instance(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The header is inflated here, before any view exists, and onViewCreated attaches it to
        // the list as a header view.
        mContentContainer = LayoutInflater.from(mActivity).inflate(R.layout.layout_nest_item, null);
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mIsCreated = true;
        // The receiver registered here is unregistered in onDestroy, so it lives as long as the
        // fragment instance.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mSignInSignOutReceiver, Broadcasts.FILTER_SIGN_IN_SIGN_OUT);
        if (args != null) {
            mUserId = args.getLong(EXTRA_USER_ID, 0);
            // Any non-zero owner id puts the fragment in visitor mode.
            mIsVisitorMode = 0L != mUserId ? true : false;
            mTargetPetId = args.getLong(EXTRA_PET_ID, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mSignInSignOutReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nest_2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pet header becomes a list header, so it scrolls with the moments; most views below
        // are looked up inside it, not in the fragment view.
        getPullToRefreshListView().getRefreshableView().addHeaderView(mContentContainer);
        mPetContainer = mContentContainer.findViewById(R.id.petContainer);
        mEmpty = mContentContainer.findViewById(R.id.noMoment);
        mPets = (Gallery) mContentContainer.findViewById(R.id.pets);
        mPets.setOnItemClickListener(this);
        mIsFavorite = (ImageButton) mContentContainer.findViewById(R.id.favorite);
        mIsFavorite.setOnClickListener(this);
        mPetAvatar = (ImageView) mContentContainer.findViewById(R.id.petAvatar);
        mPetAvatar.setOnClickListener(this);
        mName = (TextView) mContentContainer.findViewById(R.id.name);
        mType = (TextView) mContentContainer.findViewById(R.id.type);
        mLocation = (TextView) mContentContainer.findViewById(R.id.location);
        mPetInfoSignIn = mContentContainer.findViewById(R.id.petInfoSignIn);
        mMomentSignIn = (TextView) mContentContainer.findViewById(R.id.momentSignIn);
        mPetInfoBackground = mContentContainer.findViewById(R.id.petInfoBackground);
        if (this.mBackground == null) {
            this.mBackground = new NonIntrinsicSizeBitmapDrawable(getResources(),
                    BitmapFactory.decodeResource(getResources(), R.drawable.pet_info_background));
            this.mBackground.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        mPetInfoBackground.setBackgroundDrawable(this.mBackground);
        mBirthday = (TextView) mContentContainer.findViewById(R.id.birthday);
        mState = (TextView) mContentContainer.findViewById(R.id.state);
        mCloseLevel = (RatingBar) mContentContainer.findViewById(R.id.closeLevel);
        mSkill = (TextView) mContentContainer.findViewById(R.id.skill);
        mAddPetContainer = mContentContainer.findViewById(R.id.addPet);
        mAddPetContainer.setOnClickListener(this);
        mDetail = mContentContainer.findViewById(R.id.detail);
        mPetInfoContainer = mContentContainer.findViewById(R.id.petInfoContainer);
        // This view comes from the fragment layout, not from the header, so it stays in place
        // while the list scrolls.
        mNoPetVisitor = view.findViewById(R.id.noPetVisitor);
        mAddMoment = mContentContainer.findViewById(R.id.addMoment);
        mAddMoment.setOnClickListener(this);
        mContentContainer.findViewById(R.id.morePet).setOnClickListener(this);
        mDetailToggle = mContentContainer.findViewById(R.id.moreDetail);
        mDetailToggle.setOnClickListener(this);
        mPetInfoSignIn.setOnClickListener(this);
        mDetail.setVisibility(mIsPetDetailShown ? View.VISIBLE : View.GONE);
        mDetailToggle.setSelected(mIsPetDetailShown);
        // The gallery height is restored without animation: 62dp when expanded and 0 when
        // collapsed, matching the values the morePet animation uses.
        ViewGroup.LayoutParams layoutParams = mPets.getLayoutParams();
        layoutParams.height = mIsPetsShown ? (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62, getResources().getDisplayMetrics()) : 0;
        mPets.setLayoutParams(layoutParams);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mNavigationBar = mActivity.getNavigationBar();
        // Resets the shared navigation bar for this screen; the follow icon is set later by the
        // follow check.
        mNavigationBar.setNavigationMode(0);
        mNavigationBar.setSecondaryNavigationButtonIcon(0);
        mNavigationBar.setTitle(mIsVisitorMode ? getString(R.string.title_visit_nest, 
                getArguments().getString(EXTRA_USERNAME)) : getString(R.string.title_nest));
        // The follow check runs only when visiting another nest while signed in.
        if (mIsVisitorMode && mSession.isSignIn()) {
            this.getLoaderManager().restartLoader(2, null, this.mCallbacks);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sign-in is judged by a non-null session token, the same test configUI uses.
        boolean signIn = mSession.token != null;
        configUI();
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ((BaseActivity) getActivity()).showNotification(R.drawable.ic_failed, R.string.network_unconnection);
        } else if (signIn || this.mIsVisitorMode) {
            // A visitor always reloads the pet list. The owner reloads only when nothing is
            // cached; otherwise the cached current pet is shown again, and because it is the same
            // pet, its moments are not refetched.
            if (!signIn || mCurrentPetListResult == null) {
                this.getLoaderManager().restartLoader(1, null, mCallbacks);
            } else {
                showPet(mCurrentPetResult);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_OR_EDIT_PET: {
                    mCurrentPetResult = null;
                    mCurrentPetListResult = null;
                    // Clearing both cached results makes the onResume that follows this callback
                    // reload the pet list, and the returned pet id picks which pet gets selected.
                    mTargetPetId = data.getLongExtra("PetId", 0);
                    break;
                }
                case REQUEST_CODE_ADD_STATUS: {
                    reload();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Points the shared moment fetch at the chosen pet and reloads the list; it relies on
     * mMomentListFetch having been built by onCreateFetch.
     */
    private void showPetMoment(PetResult result) {
        if (!isDetached()) {
            mMomentListFetch.userId = mUserId;
            mMomentListFetch.petId = result.id;
            reload();
        }
    }

    /**
     * A null pet is ignored. The check mark moves from the previous pet to this one, the profile
     * fields are filled in, and moments reload only when a different pet object is chosen.
     */
    private void showPet(PetResult result) {
        if (result != null) {
            if (mCurrentPetResult != null) {
                mCurrentPetResult.setChecked(false);
            }
            result.setChecked(true);
            mPetListAdapter.notifyDataSetChanged();
            boolean isSamePet = mCurrentPetResult == result;
            mCurrentPetResult = result;
            mName.setText(result.name);
            mName.setCompoundDrawablesWithIntrinsicBounds(result.gender == Gender.FEMALE 
                    ? R.drawable.ic_pet_gender_female : R.drawable.ic_pet_gender_male, 0, 0, 0);
            // The favorite star shows selected only when this pet is first in the loaded list.
            mIsFavorite.setSelected(mCurrentPetListResult.petList.indexOf(result) == 0);
            mType.setText(result.petType);
            // Type icon index is the type code minus one, clamped at the top. For example, code 2
            // uses index 1, and code 9 gives 8, which is not below the table length 7, so it uses
            // index 6.
            mType.setCompoundDrawablesWithIntrinsicBounds(
                    PET_TYPE_ICONS[(int) (result.petClassTypeCode - 1 >= PET_TYPE_ICONS.length ? PET_TYPE_ICONS.length
                            - 1 : result.petClassTypeCode - 1)], 0, 0, 0);
            mLocation.setText(result.address);
            mBirthday.setText(getString(R.string.label_birthday, 
                    BirthdayUtils.computeBirthday(mActivity, result.birthday)));
            mState.setText(getString(R.string.label_state, 
                    DatabaseAccessor.instance(mActivity).queryStateById(result.state).label));
            // Intimacy is doubled into rating-bar progress, so an intimacy of 3 sets progress 6.
            mCloseLevel.setProgress(result.intimacy * 2);
            mSkill.setText(getString(R.string.label_skill, 
                    result.skill != null ? result.skill : getString(R.string.label_null)));
            // The old avatar is cleared first, so a pet without a thumbnail does not keep showing
            // the previous pet's picture.
            mPetAvatar.setImageBitmap(null);
            if (result.thumbnail != null) {
                // The thumbnail name is wrapped in an image gateway URL that asks for a 200 by 200
                // picture.
                String avatar = String.format(
                        "http://gateway.example/pic?pic=http://img.example/photos/%s&width=%s&height=%s", 
                        result.thumbnail, 200, 200);
                Glide.with(mActivity)
                    .load(avatar)
                    .placeholder(R.drawable.pet_no_avatar)
                    .dontAnimate()
                    .into(mPetAvatar);
            }
            if (!isSamePet) {
                showPetMoment(result);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Activity activity = mActivity;
        switch (v.getId()) {
            case R.id.favorite: {
                // Tapping an already selected star does nothing; otherwise loader 4 saves the
                // current pet with sort 1.
                if (!v.isSelected()) {
                    getLoaderManager().restartLoader(4, null, mCallbacks);
                }
                break;
            }
            case R.id.petAvatar: {
                // Only the owner can open the editor by tapping the avatar; in visitor mode the
                // tap is ignored.
                if (!mIsVisitorMode) {
                    startActivityForResult(AddOrEditPetActivity.getIntent(activity, mCurrentPetResult), 
                            REQUEST_CODE_ADD_OR_EDIT_PET);
                }
                break;
            }
            case R.id.morePet: {
                // Animates the gallery height between 0 and 62dp in the direction opposite to its
                // current state, updating the layout params on each frame.
                int height = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 62, getResources().getDisplayMetrics());
                ValueAnimator valueAnimator = ValueAnimator.ofInt(
                        mIsPetsShown ? height : 0, mIsPetsShown ? 0 : height);
                valueAnimator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        ViewGroup.LayoutParams layoutParams = mPets.getLayoutParams();
                        layoutParams.height = (Integer) animation.getAnimatedValue();
                        mPets.setLayoutParams(layoutParams);
                    }

                });
                valueAnimator.start();
                // The flag flips as soon as the animation starts, so a second tap animates back
                // from the new target instead of repeating the same direction.
                mIsPetsShown = !mIsPetsShown ? true : false;
                break;
            }
            case R.id.moreDetail: {
                // The toggle's selected state and the detail visibility are both derived from the
                // current visibility, and the result is saved for view recreation.
                v.setSelected(mDetail.getVisibility() == View.VISIBLE ? false : true);
                mDetail.setVisibility(mDetail.getVisibility() == View.VISIBLE ? View.GONE 
                        : View.VISIBLE);
                mIsPetDetailShown = v.isSelected();
                break;
            }
            case R.id.petInfoSignIn: {
                startActivity(SignInActivity.getIntent(activity));
                break;
            }
            case R.id.addPet: {
                startActivityForResult(AddOrEditPetActivity.getIntent(activity, null), 
                        REQUEST_CODE_ADD_OR_EDIT_PET);
                break;
            }
            case R.id.addMoment: {
                startActivityForResult(AddPhotoAndQuestionActivity.getIntent(activity, true, 
                        mCurrentPetResult != null ? mCurrentPetResult.id : 0), REQUEST_CODE_ADD_STATUS);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onNavigationItemClick(NavigationBar.NavigationBarItem item) {
        switch (item) {
            case SECONDARY_NAVIGATION_ITEM: {
                // The secondary navigation item is the follow button; loader 3 works out from its
                // selected state whether to follow or unfollow.
                this.getLoaderManager().restartLoader(3, null, mCallbacks);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For the gallery, a non-zero item id opens the add-pet screen and id 0 shows that pet.
        // Programmatic clicks from the pet-list load always pass 0.
        if (parent == mPets) {
            if (id != 0) {
                startActivityForResult(AddOrEditPetActivity.getIntent(mActivity, null), REQUEST_CODE_ADD_OR_EDIT_PET);
            } else {
                showPet((PetResult) parent.getItemAtPosition(position));
            }
        } else {
            // On the moment list, a tap at position 0 opens nothing; every other position opens
            // the detail for the item there.
            if (position != 0) {
                startActivityForResult(StatusDetailActivity.getIntent(mActivity,
                        (StatusResult) parent.getItemAtPosition(position), false), REQUEST_STATUS_DETAIL);
            }
        }
    }

    /**
     * Sets which header parts are visible from three inputs: visitor mode, whether a token exists,
     * and whether a loaded pet list is empty. It is called on every resume and after each pet-list
     * load.
     */
    private void configUI() {
        boolean signIn = mSession.token != null;
        if (!this.mIsVisitorMode) {
            if (!signIn) {
                // A signed-out owner cannot refresh, and sees only sign-in prompts, with the pet
                // info, add-pet, add-moment and empty views hidden.
                this.getPullToRefreshListView().setPullToRefreshEnabled(false);
                mPetInfoSignIn.setVisibility(View.VISIBLE);
                mMomentSignIn.setVisibility(View.VISIBLE);
                mMomentSignIn.setText(R.string.label_sign_in_require);
                mPetInfoContainer.setVisibility(View.INVISIBLE);
                mAddPetContainer.setVisibility(View.INVISIBLE);
                mAddMoment.setVisibility(View.INVISIBLE);
                mEmpty.setVisibility(View.INVISIBLE);
            } else {
                this.getPullToRefreshListView().setPullToRefreshEnabled(true);
                mPetInfoSignIn.setVisibility(View.INVISIBLE);
                mPetInfoContainer.setVisibility(View.VISIBLE);
                mMomentSignIn.setText(R.string.label_no_pet);
                // Signed in but not yet loaded: the pet info area stays visible and the add
                // controls stay hidden until the list arrives.
                if (this.mCurrentPetListResult == null) {
                    mAddPetContainer.setVisibility(View.INVISIBLE);
                    mPetInfoContainer.setVisibility(View.VISIBLE);
                    mMomentSignIn.setVisibility(View.GONE);
                    mAddMoment.setVisibility(View.INVISIBLE);
                } else {
                    // With pets, the info area and add-moment button show; with none, the add-pet
                    // view and the no-pet message show instead.
                    boolean hasPet = this.mCurrentPetListResult.petList.size() != 0;
                    mAddMoment.setVisibility(hasPet ? View.VISIBLE : View.INVISIBLE);
                    mAddPetContainer.setVisibility(hasPet ? View.INVISIBLE : View.VISIBLE);
                    mPetInfoContainer.setVisibility(hasPet ? View.VISIBLE : View.INVISIBLE);
                    mMomentSignIn.setVisibility(hasPet ? View.GONE : View.VISIBLE);
                }
            }
        } else {
            // Visitors never get the add-moment button or the main-pet star, and the no-pet notice
            // appears only after a loaded list turns out to be empty.
            mAddMoment.setVisibility(View.INVISIBLE);
            mContentContainer.setVisibility(View.VISIBLE);
            mIsFavorite.setVisibility(View.INVISIBLE);
            if (mCurrentPetListResult != null) {
                mNoPetVisitor.setVisibility(mCurrentPetListResult.petList.size() == 0 ? View.VISIBLE 
                        : View.INVISIBLE);
            }
            mPetInfoSignIn.setVisibility(View.INVISIBLE);
            mMomentSignIn.setVisibility(View.GONE);
            mPetInfoContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the moment fetch for this owner and keeps a reference, so showPetMoment can later set
     * the pet id on the same object.
     */
    @Override
    protected MomentListFetch onCreateFetch() {
        mMomentListFetch = new MomentListFetch(mActivity);
        mMomentListFetch.userId = mUserId;
        return mMomentListFetch;
    }

    @Override
    protected JsonParser<MomentGroupListResult> onCreateParser() {
        return new MomentGroupListParser(mActivity);
    }

    /**
     * Paging just advances the page number on the shared fetch and always allows another load.
     */
    @Override
    protected boolean onLoadMore(MomentListFetch fetch, ArrayList<MomentGroupResult> data) {
        fetch.page++;
        return true;
    }

    /**
     * Returning false means no cached moments are shown.
     */
    @Override
    protected boolean onLoadCache(MomentListFetch fetch, ArrayList<MomentGroupResult> data) {
        return false;
    }

    @Override
    protected void onDisplayData(Loader<MomentGroupListResult> loader, MomentGroupListResult data, 
            ArrayList<MomentGroupResult> results) {
        MomentListFetch fetch = getFetch();
        
        // Page 1 replaces the list, as after a refresh or a pet change; later pages are appended.
        if (fetch.page == 1) {
            results.clear();
        }
        
        // A page with fewer than 10 groups ends paging. For example, 7 groups marks no more data,
        // while exactly 10 allows another load.
        setHasNoMoreData(data.momentGroupList.size() < 10);
        
        results.addAll(data.momentGroupList);
        
        // The empty notice tracks the whole accumulated list, not just the last page.
        mEmpty.setVisibility(results.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onLoadError(MomentGroupListResult data) {
        // A null result is shown as a connection error; otherwise the server's message is shown.
        mActivity.showNotification(R.drawable.ic_failed, data == null 
                ? getString(R.string.notification_connection_error) : data.errorMessage);
    }

    @Override
    protected BaseAdapter onCreateAdapter(ArrayList data) {
        // The adapter gets this fragment, which exposes the comment, share, deleteOrFavorite and
        // like actions as public methods.
        return new NestListAdapter(NestFragment2.this, data);
    }
    
    /**
     * Signed-out users are sent to sign-in; otherwise the status detail opens with its last
     * argument set to true, which list taps pass as false.
     */
    public void comment(StatusResult result) {
        Session session = Session.instance(mActivity);
        if (!session.isSignIn()) {
            this.startActivity(SignInActivity.getIntent(mActivity));
        } else {
            startActivityForResult(StatusDetailActivity.getIntent(mActivity, result, true), REQUEST_STATUS_DETAIL);
        }
    }

    /**
     * Prepares the share-record fetch and remembers the moment before the dialog opens, because
     * onShareComplete later fills in the platform and sends it.
     */
    public void share(StatusResult result) {
        Session session = Session.instance(mActivity);
        if (!session.isSignIn()) {
            this.startActivity(SignInActivity.getIntent(mActivity));
        } else {
            mSaveShareFetch = new SaveShareFetch(mActivity);
            mSaveShareFetch.id = result.id;
            mCurrentMomentItem = result;
            String content = "";
            // If the type 3 content is not valid JSON, the exception is printed and an empty
            // string is shared as the text.
            try {
                // type 3 carries its content as JSON that needs formatting
                if (result.type == 3) {
                    content = ContentFormatter.formatAdoptString(mActivity, new JSONObject(result.content));
                } else {
                    content = result.content;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The first thumbnail, if any, is passed as a 300 by 300 image URL; with no
            // thumbnails, null is passed.
            ShareDialogFragment fragment = ShareDialogFragment.getFragment(content, result.contentLink, 
                    result.thumbnails.size() != 0 
                    ? String.format(
                            "http://gateway.example/pic?pic=http://img.example/photos/%s&width=%s&height=%s", 
                            result.thumbnails.get(0), 300, 300) : null);
            fragment.show(getFragmentManager(), NestFragment2.this);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Before the base class reloads, the fetch takes the current session token and goes back
        // to page 1, so onDisplayData clears the old list.
        getFetch().token = Session.instance(mActivity).token;
        getFetch().page = 1;
        super.onRefresh(refreshView);
    }

    /**
     * The author's own moment is deleted after a confirmation dialog whose positive button runs
     * loader 3. Anyone else's moment is favorited or unfavorited at once through loader 4.
     */
    public void deleteOrFavorite(StatusResult result) {
        Session session = Session.instance(mActivity);
        if (!session.isSignIn()) {
            this.startActivity(SignInActivity.getIntent(mActivity));
        } else {
            mCurrentMomentItem = result;
            if (result.isSelf) {
                mDeleteFetch = new DeleteFetch(mActivity);
                mDeleteFetch.id = result.id;
                DeleteConfirmDialogFragment dialog = new DeleteConfirmDialogFragment();
                dialog.show(getFragmentManager(), R.string.label_delete_status_confirm, NestFragment2.this);
            } else {
                mFavoriteFetch = new FavoriteFetch(mActivity);
                mFavoriteFetch.id = result.id;
                mLoadersManager.restartLoader(4, null, mSocialCallbacks);
            }
        }
    }

    /**
     * The like request toggles on the server, and loader 1's result flips isFocus and adjusts
     * focusCount locally to match.
     */
    public void like(StatusResult result) {
        Session session = Session.instance(mActivity);
        if (!session.isSignIn()) {
            this.startActivity(SignInActivity.getIntent(mActivity));
        } else {
            mLikeFetch = new LikeFetch(mActivity);
            mCurrentMomentItem = result;
            mLikeFetch.id = result.id;
            mLoadersManager.restartLoader(1, null, mSocialCallbacks);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button of the delete confirmation sends the delete; any other button
        // does nothing.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            mLoadersManager.restartLoader(3, null, mSocialCallbacks);
        }
    }

    /**
     * Each id picks which stored fetch to send, so the matching field must be assigned before
     * restartLoader is called: 1 like, 2 share record, 3 delete, 4 favorite.
     */
    private LoaderManager.LoaderCallbacks<Result> mSocialCallbacks = new LoaderManager.LoaderCallbacks<Result>() {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            mActivity.showLoadingIndicator();
            RemoteAsyncTaskLoader loader = null;
            switch (id) {
                case 0: {
                    loader = new RemoteAsyncTaskLoader<>(mActivity, mCommentFetch, 
                            new BlankParser(mActivity));
                    break;
                }
                case 1: {
                    loader = new RemoteAsyncTaskLoader<>(mActivity, mLikeFetch, 
                            new BlankParser(mActivity));
                    break;
                }
                case 2: {
                    loader = new RemoteAsyncTaskLoader<>(mActivity, mSaveShareFetch, 
                            new BlankParser(mActivity));
                    break;
                }
                case 3: {
                    loader = new RemoteAsyncTaskLoader<>(mActivity, mDeleteFetch, 
                            new BlankParser(mActivity));
                    break;
                }
                case 4: {
                    loader = new RemoteAsyncTaskLoader<>(mActivity, mFavoriteFetch, 
                            new BlankParser(mActivity));
                    break;
                }
                default:
                    break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            // A null result is dropped without a notification. Otherwise each successful action
            // updates mCurrentMomentItem in place, and the adapter is refreshed even when the
            // action failed.
            mLoadersManager.destroyLoader(loader.getId());
            mActivity.hideLoadingIndicator();
            if (result != null) {
                StatusResult item = mCurrentMomentItem;
                switch (loader.getId()) {
                    case 0: {
                        if (result.success) {
                            item.commentCount++;
                        }
                        break;
                    }
                    case 1: {
                        if (result.success) {
                            // Adjusts the count before flipping the flag. For example, focusCount
                            // 5 with isFocus false becomes 6 and true, and a second successful
                            // like brings it back to 5 and false.
                            item.focusCount += item.isFocus ? -1 : 1;
                            item.isFocus = !item.isFocus;
                            mActivity.showNotification(item.isFocus ? R.drawable.ic_success : R.drawable.ic_failed, item.isFocus ? R.string.notification_add_focus_success : R.string.notification_remove_focus_success);
                        }
                        break;
                    }
                    case 2: {
                        if (result.success) {
                            item.shareCount++;
                        }
                        break;
                    }
                    case 3: {
                        if (result.success) {
                            // A successful delete reloads the whole list instead of removing the
                            // one item.
                            reload();
                        }
                        break;
                    }
                    case 4: {
                        if (result.success) {
                            // The favorite flag flips, and the success icon is shown when the
                            // moment is now a favorite; the failure icon and the removal message
                            // are shown when it was removed.
                            item.isFavorite = !item.isFavorite;
                            mActivity.showNotification(!item.isFavorite ? R.drawable.ic_failed : R.drawable.ic_success, item.isFavorite ? R.string.notification_add_favorite_success : R.string.notification_remove_favorite_success);
                        }
                        break;
                    }
                    default:
                        break;
                }
                getAdapter().notifyDataSetChanged();
            }
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }

    };

    @Override
    public void onShareComplete(Social social, boolean success, String extra) {
        if (success) {
            mSaveShareFetch.type = new String[]{String.valueOf(social.value)};
            mLoadersManager.restartLoader(2, null, mSocialCallbacks);
            mActivity.showNotification(R.drawable.ic_success, R.string.notification_share_succss);
        } else {
            mActivity.showNotification(R.drawable.ic_failed, extra);
        }
    }
}
