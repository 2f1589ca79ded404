/*
 * Shows a pet nest screen, either for the signed-in user or, when a non-zero user id is passed in
 * the arguments, for another user's nest in visitor mode. Data comes from remote loaders that all
 * report back to this fragment. The pet list loads first, and a non-empty list selects position 0.
 * showPet then starts the latest-moment loader, and showPetMoment starts the family-tree loader,
 * so each selected pet triggers that two-step chain. Every loader is destroyed once it delivers,
 * and the last results are kept in fields that configUI reads to choose which sign-in prompts,
 * content blocks and empty-state notices are visible.
 */
package com.jd.pet.ui.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renribex.net.loader.RemoteAsyncTaskLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.jd.pet.R;
import com.jd.pet.constants.Constants;
import com.jd.pet.constants.Gender;
import com.jd.pet.database.DatabaseAccessor;
import com.jd.pet.drawable.NonIntrinsicSizeBitmapDrawable;
import com.jd.pet.fetch.CheckNestFocusFetch;
import com.jd.pet.fetch.FamilyTreeFetch;
import com.jd.pet.fetch.FocusNestFetch;
import com.jd.pet.fetch.LatestMomentFetch;
import com.jd.pet.fetch.PetListFetch;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.navigationbar.NavigationBarActivity;
import com.jd.pet.navigationbar.NavigationBarImpl;
import com.jd.pet.parser.BlankParser;
import com.jd.pet.parser.FamilyTreeParser;
import com.jd.pet.parser.LatestMomentParser;
import com.jd.pet.parser.PetListParser;
import com.jd.pet.result.FamilyTreeResult;
import com.jd.pet.result.LatestMomentResult;
import com.jd.pet.result.PetListResult;
import com.jd.pet.result.PetResult;
import com.jd.pet.result.RelationResult;
import com.jd.pet.result.Result;
import com.jd.pet.result.StatusResult;
import com.jd.pet.session.Session;
import com.jd.pet.ui.activity.AddOrEditPetActivity;
import com.jd.pet.ui.activity.BaseActivity;
import com.jd.pet.ui.activity.MomentActivity;
import com.jd.pet.ui.activity.SignInActivity;
import com.jd.pet.ui.adapter.PetListAdapter;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 宠物窝界面
 *
 */
public class NestFragment extends BaseFragment
    implements LoaderManager.LoaderCallbacks<Result>, View.OnClickListener,
        NavigationBarImpl.OnNavigationItemClickListener, AdapterView.OnItemClickListener {
    /**
     * Argument key for the nest owner's user id; when it is absent or zero, the fragment shows the
     * signed-in user's own nest.
     */
    public static final String EXTRA_ID = "id";

    /**
     * Loader ids, told apart in onCreateLoader and onLoadFinished; a new loader needs its own
     * distinct value and a case in both methods.
     */
    private static final int PET_LIST_LOADER = 0;
    private static final int LATEST_MOMENT_LOADER = 1;
    private static final int FAMILY_TREE_LOADER = 2;
    private static final int CHECK_NEST_STATE_LOADER = 3;
    private static final int FOCUS_NEST_LOADER = 4;

    /** 宠物类型图标，按类型编号减一取值，超出范围时取最后一个 */
    private static final int PET_TYPE_ICONS[] = new int[] {
        R.drawable.ic_pet_type_dog, R.drawable.ic_pet_type_cat, R.drawable.ic_pet_type_rabbit,
        R.drawable.ic_pet_type_rat, R.drawable.ic_pet_type_fish, R.drawable.ic_pet_type_bird,
        R.drawable.ic_pet_type_other};

    /**
     * Navigation bar taken from the hosting activity in onActivityCreated; the nest-check and
     * focus loaders read and write its secondary item's selected state.
     */
    private NavigationBar mNavigationBar;
    private TextView mName;
    private ImageButton mIsFavorite;
    private ImageView mPetAvatar;
    private View mNoPetVisitor;
    private View mContentContainer;

    private TextView mType;
    private TextView mLocation;
    private TextView mBirthday;
    private TextView mState;
    private RatingBar mCloseLevel;
    private TextView mSkill;
    private ViewGroup mMomentContainer;
    /**
     * Pool of views that nothing in this class reads or fills.
     */
    private LinkedList<View> mRecycler = new LinkedList<>();

    private ImageView mMother;
    private ImageView mFather;
    private ImageView mChild1;
    private ImageView mChild2;
    private ImageView mChild3;
    private ImageView mMate;

    private View mMomentTitle;
    private TextView mMomentCount;
    private TextView mMomentNotification;
    private View mPetInfoSignIn;
    private View mMomentSignIn;
    private View mFamilyTreeSignIn;

    private View mAddPetContainer;
    private View mAddMoment;
    private Button mMoreChildren;
    private Button mMoreMate;
    private Button mFindFamily;
    private TextView mFamilyTreeNotification;
    private ViewGroup mFamilyTreeContainer;

    private PetListAdapter mPetListAdapter;

    private Gallery mPets;
    private View mDetail;
    private View mPetInfoContainer;
    private View mPetInfoBackground;

    /**
     * Zero unless a non-zero id came in the arguments; it is passed to the pet-list, nest-check
     * and focus fetches.
     */
    private long mUserId;
    /**
     * True exactly when mUserId is non-zero, fixed in onCreate; it picks which branch configUI
     * takes and whether onResume loads without a session.
     */
    private boolean mIsVisitorMode;
    /**
     * Whether the pet gallery is currently expanded; the morePet click flips it and uses it to
     * pick the animation direction.
     */
    private boolean mIsPetsShown;

    /**
     * Null until the first successful pet-list load; onResume uses non-null as the sign that the
     * nest was already fetched and only re-shows the current pet.
     */
    private PetListResult mCurrentPetListResult;
    /**
     * Pet now on display; the moment and family-tree loaders read its id in onCreateLoader, so it
     * must be set before either is restarted.
     */
    private PetResult mCurrentPetResult;
    /**
     * Latest moment and family-tree results for the current pet; onItemClick resets them to null,
     * and configUI treats null as "nothing yet" and shows the empty notices.
     */
    private LatestMomentResult mCurrentMomentResult;
    private FamilyTreeResult mCurrentFamilyTreeResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments at all, mUserId stays 0 and the fragment stays in owner mode.
        final Bundle args = getArguments();
        if (null != args) {
            mUserId = args.getLong(EXTRA_ID, 0);
            mIsVisitorMode = 0 != mUserId;
        }
        // The adapter starts empty and is created before any view exists, so onLoadFinished can
        // refill the same list later; the visitor flag is handed to it once and not updated.
        mPetListAdapter = new PetListAdapter(new ArrayList<PetResult>(), mIsVisitorMode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_nest, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPets = (Gallery) view.findViewById(R.id.pets);
        mPets.setOnItemClickListener(this);

        mIsFavorite = (ImageButton) view.findViewById(R.id.favorite);

        mPetAvatar = (ImageView) view.findViewById(R.id.petAvatar);
        mName = (TextView) view.findViewById(R.id.name);
        mType = (TextView) view.findViewById(R.id.type);
        mLocation = (TextView) view.findViewById(R.id.location);

        mPetInfoSignIn = view.findViewById(R.id.petInfoSignIn);
        mMomentSignIn = view.findViewById(R.id.momentSignIn);
        mFamilyTreeSignIn = view.findViewById(R.id.familyTreeSignIn);

        mPetInfoBackground = view.findViewById(R.id.petInfoBackground);
        // The background bitmap is decoded from resources here on every view creation and wrapped
        // in a custom drawable before being set on the background view.
        NonIntrinsicSizeBitmapDrawable drawable = new NonIntrinsicSizeBitmapDrawable(getResources(),
                BitmapFactory.decodeResource(getResources(), R.drawable.pet_info_background));
        drawable.setGravity(8);
        mPetInfoBackground.setBackground(drawable);

        mBirthday = (TextView) view.findViewById(R.id.birthday);
        mState = (TextView) view.findViewById(R.id.state);
        mCloseLevel = (RatingBar) view.findViewById(R.id.closeLevel);
        mSkill = (TextView) view.findViewById(R.id.skill);
        mMomentContainer = (ViewGroup) view.findViewById(R.id.momentContainer);
        mMomentCount = (TextView) view.findViewById(R.id.momentCount);
        mMomentTitle = view.findViewById(R.id.momentTitle);
        mMomentTitle.setOnClickListener(this);
        mMomentNotification = (TextView) view.findViewById(R.id.momentNotification);
        mFamilyTreeNotification = (TextView) view.findViewById(R.id.familyTreeNotification);

        mMother = (ImageView) view.findViewById(R.id.mother);
        mFather = (ImageView) view.findViewById(R.id.father);
        mChild1 = (ImageView) view.findViewById(R.id.child1);
        mChild2 = (ImageView) view.findViewById(R.id.child2);
        mChild3 = (ImageView) view.findViewById(R.id.child3);
        mMate = (ImageView) view.findViewById(R.id.mate);

        mAddPetContainer = view.findViewById(R.id.addPet);
        mAddPetContainer.setOnClickListener(this);
        mMoreChildren = (Button) view.findViewById(R.id.moreChildren);
        mMoreChildren.setOnClickListener(this);
        mMoreMate = (Button) view.findViewById(R.id.moreMate);
        mMoreMate.setOnClickListener(this);

        mFamilyTreeContainer = (ViewGroup) view.findViewById(R.id.familyTreeContainer);
        mDetail = view.findViewById(R.id.detail);
        mPetInfoContainer = view.findViewById(R.id.petInfoContainer);

        mFindFamily = (Button) view.findViewById(R.id.findFamily);
        mFindFamily.setOnClickListener(this);

        mContentContainer = view.findViewById(R.id.contentContainer);
        mNoPetVisitor = view.findViewById(R.id.noPetVisitor);
        mAddMoment = view.findViewById(R.id.addMoment);
        mAddMoment.setOnClickListener(this);

        view.findViewById(R.id.morePet).setOnClickListener(this);
        view.findViewById(R.id.moreDetail).setOnClickListener(this);

        // Only the pet-info sign-in prompt is clickable; it leads to the sign-in screen in
        // onClick.
        mPetInfoSignIn.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 定制标题栏
        final NavigationBar navigationBar = ((NavigationBarActivity) getActivity())
                .getNavigationBar();
        mNavigationBar = navigationBar;

        navigationBar.setNavigationMode(0);
        navigationBar.setTitle(R.string.label_nest);

        // Only visitor mode checks the focus state: a successful reply marks the secondary item
        // selected in onLoadFinished.
        if (mIsVisitorMode) {
            // This only runs when viewing another user's nest, to set the initial state of the
            // secondary navigation item.
            getLoaderManager().restartLoader(CHECK_NEST_STATE_LOADER, null, this);
        }

        // The gallery gets the adapter here; the adapter only receives items later, when the pet
        // list arrives.
        mPets.setAdapter(mPetListAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Signed-in is judged only by the session token being non-null, and configUI runs before
        // any load so the prompts match the current session.
        boolean isSignedIn = null != Session.instance(getActivity()).token;
        configUI();
        if (isSignedIn) {
            // Returning after a stop: showPet re-runs the moment and family-tree chain for the pet
            // already chosen. It returns at once if no pet was chosen, for example when the list
            // was empty.
            if (null != mCurrentPetListResult) {
                // 已经登录过且返回过宠物窝资料
                showPet(mCurrentPetResult);
                return;
            }
        } else {
            // An owner who is not signed in gets no request at all; configUI has already shown the
            // sign-in prompts.
            if (!mIsVisitorMode) {
                return;
            }
        }

        // Reached for a signed-in first load, or for any visitor load even without a session.
        getLoaderManager().restartLoader(PET_LIST_LOADER, null, this);
    }

    @Override
    public Loader<Result> onCreateLoader(int id, Bundle args) {
        final BaseActivity activity = (BaseActivity) getActivity();
        // Every loader creation shows the loading indicator, and onLoadFinished hides it. The two
        // calls pair once per created loader.
        activity.showLoadingIndicator();

        RemoteAsyncTaskLoader loader = null;
        switch (id) {
            case PET_LIST_LOADER:
                loader = new RemoteAsyncTaskLoader<>(activity,
                        new PetListFetch(activity, mUserId),
                        new PetListParser(getActivity()));
                break;
            case LATEST_MOMENT_LOADER:
                LatestMomentFetch latestMomentFetch = new LatestMomentFetch(activity);
                // 当前宠物id
                latestMomentFetch.id = mCurrentPetResult.id;
                loader = new RemoteAsyncTaskLoader<>(activity, latestMomentFetch,
                        new LatestMomentParser(getActivity()));
                break;
            case FAMILY_TREE_LOADER:
                FamilyTreeFetch fetch = new FamilyTreeFetch(activity);
                fetch.petId = mCurrentPetResult.id;

                loader = new RemoteAsyncTaskLoader<>(activity, fetch, new FamilyTreeParser(
                        getActivity()));
                break;
            case CHECK_NEST_STATE_LOADER:
                CheckNestFocusFetch checkNestFocusFetch = new CheckNestFocusFetch(activity);
                checkNestFocusFetch.id = mUserId;
                loader = new RemoteAsyncTaskLoader<>(activity, checkNestFocusFetch, new BlankParser(
                        getActivity()));
                break;
            case FOCUS_NEST_LOADER:
                FocusNestFetch focusNestFetch = new FocusNestFetch(activity, mUserId);
                loader = new RemoteAsyncTaskLoader<>(activity, focusNestFetch, new BlankParser(
                        getActivity()));
                break;
        }
        // An id outside the five constants leaves loader null.
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Result> loader, Result data) {
        // The finished loader is destroyed before anything else. The next restartLoader with this
        // id then goes through onCreateLoader again and builds a fetch with the current pet and
        // user ids. Without this, the LoaderManager could keep and redeliver an old loader.
        getLoaderManager().destroyLoader(loader.getId());

        final BaseActivity activity = (BaseActivity) getActivity();
        activity.hideLoadingIndicator();

        // A null result only hides the indicator. A failed result shows its error message and
        // leaves all cached fields and views as they were.
        if (null != data) {
            if (data.success) {
                int id = loader.getId();
                if (PET_LIST_LOADER == id) {
                    // 宠物列表
                    mCurrentPetListResult = (PetListResult) data;
                    // hasPets is read before the adapter is refilled; configUI runs now so the
                    // visitor "no pets" notice reflects the new list.
                    boolean hasPets = 0 != mCurrentPetListResult.petList.size();
                    configUI();
                    // The new list replaces whatever the adapter held from an earlier load.
                    mPetListAdapter.getData().clear();
                    mPetListAdapter.getData().addAll(((PetListResult) data).petList);
                    mPetListAdapter.notifyDataSetChanged();
                    // Selecting position 0 in code starts the chain for the first pet. The null
                    // view is fine because onItemClick only uses the parent and the position.
                    if (hasPets) {
                        onItemClick(mPets, null, 0, 0);
                    }
                } else if (LATEST_MOMENT_LOADER == id) {
                    // 动态
                    showPetMoment((LatestMomentResult) data);
                    configUI();
                } else if (FAMILY_TREE_LOADER == id) {
                    // 家谱
                    showPetFamilyTree((FamilyTreeResult) data);
                    configUI();
                } else if (CHECK_NEST_STATE_LOADER == id) {
                    // Inside the success branch data.success is always true, so a successful check
                    // marks the secondary item selected. A failed check goes to the notification
                    // branch and leaves it unchanged.
                    mNavigationBar.setSecondaryNavigationButtonIcon(R.drawable.ic_like_nest_selector);
                    mNavigationBar.setNavigationItemSelected(NavigationBar.NavigationBarItem
                                    .SECONDARY_NAVIGATION_ITEM,
                            data.success);
                } else if (FOCUS_NEST_LOADER == id) {
                    // A successful focus request flips the secondary item's current selected
                    // state. For example, an unselected item becomes selected after one successful
                    // request.
                    mNavigationBar.setNavigationItemSelected(NavigationBar.NavigationBarItem
                                    .SECONDARY_NAVIGATION_ITEM,
                            !mNavigationBar.isNavigationItemSelected(NavigationBar
                                    .NavigationBarItem.SECONDARY_NAVIGATION_ITEM));
                }
            } else {
                activity.showNotification(R.drawable.ic_failed, data.errorMessage);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Result> loader) {

    }

    /**
     * 展示宠物家谱
     */
    private void showPetFamilyTree(FamilyTreeResult data) {
        mCurrentFamilyTreeResult = data;
        mFather.setImageDrawable(null);
        mMother.setImageDrawable(null);
        mMate.setImageDrawable(null);
        mChild1.setImageDrawable(null);
        mChild2.setImageDrawable(null);
        mChild3.setImageDrawable(null);

        RequestManager glide = Glide.with(getActivity());
        if (null != data.father) {
            glide.load(String.format("http://gw.example/pic?pic=http://img.example/pet/%s&width=%s&height=%s",
                    data.father.pet.thumbnail, 200, 200)).into(mFather);
        }
        if (null != data.mother) {
            glide.load(String.format("http://gw.example/pic?pic=http://img.example/pet/%s&width=%s&height=%s",
                    data.mother.pet.thumbnail, 200, 200)).into(mMother);
        }

        // Every mate loads into the same mMate view, so later requests replace earlier ones and
        // only the last mate in the list stays visible.
        for (RelationResult mate : data.mates) {
            glide.load(String.format("http://gw.example/pic?pic=http://img.example/pet/%s&width=%s&height=%s",
                    mate.pet.thumbnail, 200, 200)).into(mMate);
        }
        int childCount = data.children.size();
        // Only the first three children get a slot. With five children, indexes 3 and 4 match no
        // case and are skipped.
        for (int i = 0; i < childCount; ++i) {
            String thumbnailAdd = String.format("http://gw.example/pic?pic=http://img.example/pet/%s&width=%s&height=%s",
                    data.children.get(i).pet.thumbnail, 200, 200);
            switch (i) {
                case 0:
                    glide.load(thumbnailAdd).into(mChild1);
                    break;
                case 1:
                    glide.load(thumbnailAdd).into(mChild2);
                    break;
                case 2:
                    glide.load(thumbnailAdd).into(mChild3);
                    break;
            }
        }
    }

    /**
     * True if a father, a mother, at least one mate or at least one child exists. Children may be
     * null and then count as none; mates is dereferenced without a null check.
     */
    private boolean hasFamilyMember(FamilyTreeResult result) {
        return null != result.father || null != result.mother
                || 0 != result.mates.size() || (null != result.children && 0 != result.children.size());
    }

    /**
     * 展示宠物动态
     */
    private void showPetMoment(LatestMomentResult data) {
        // Old item views are removed on every call, so switching pets never mixes moment lists.
        mMomentContainer.setVisibility(View.VISIBLE);
        mCurrentMomentResult = data;
        int size = data.momentList.size();
        mMomentContainer.removeAllViews();

        // With an empty list only the notice text changes, and mMomentCount keeps its previous
        // value.
        if (0 == size) {
            mMomentNotification.setText(R.string.label_no_moment);
        } else {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (int i = 0; i < size; ++i) {
                View item = inflater.inflate(R.layout.layout_moment, mMomentContainer, false);
                StatusResult momentResult = data.momentList.get(i);
                final ImageView image = (ImageView) item.findViewById(R.id.thumbnail);
                // Each item shows the poster's thumbnail (userThumbnail), not the pet's.
                Glide.with(getActivity())
                        .load(String.format("http://gw.example/pic?pic=http://img.example/pet/%s&width=%s&height=%s",
                                momentResult.userThumbnail, 200, 200)).into(image);
                mMomentContainer.addView(item);
            }

            // The count shown is the result's count field, which may differ from the number of
            // items added above.
            mMomentCount.setText(String.valueOf(data.count));
        }

        // The family tree is requested for every pet shown, with moments or without.
        getLoaderManager().restartLoader(FAMILY_TREE_LOADER, null, this);
    }

    /**
     * 展示当前宠物信息
     */
    private void showPet(PetResult pet) {
        // Null is ignored entirely: no field changes and no loader starts.
        if (null == pet) {
            return;
        }
        mCurrentPetResult = pet;
        mFamilyTreeNotification.setText(getString(R.string.label_no_family_tree, pet.name));

        mName.setText(pet.name);
        // Any gender other than FEMALE, including unknown values, gets the male icon.
        mName.setCompoundDrawablesWithIntrinsicBounds(pet.gender == Gender.FEMALE
                ? R.drawable.ic_pet_gender_female :
                R.drawable.ic_pet_gender_male, 0, 0, 0);
        mIsFavorite.setSelected(pet.isFriend);

        mType.setText(pet.petType);
        // The icon index is the class type code minus one, capped at the last entry. Code 3 gives
        // index 2 (rabbit); code 9 gives 8, which is not below the length 7, so index 6 (other) is
        // used.
        mType.setCompoundDrawablesWithIntrinsicBounds(
                PET_TYPE_ICONS[
                        (int) (pet.petClassTypeCode - 1 < PET_TYPE_ICONS.length
                                ? pet.petClassTypeCode - 1 : PET_TYPE_ICONS.length - 1)], 0, 0, 0);
        mLocation.setText(pet.address);

        // The birthday is formatted with the shared DATE_FORMATE, and the state label comes from a
        // local database lookup by the pet's state id.
        mBirthday.setText(getString(R.string.label_birthday, Constants.DATE_FORMATE.format(pet.birthday)));
        mState.setText(getString(R.string.label_state, DatabaseAccessor.instance(getActivity())
                .queryStateById(pet.state).label));
        // 评分条进度为亲密度的两倍
        mCloseLevel.setProgress(pet.intimacy * 2);
        mSkill.setText(getString(R.string.label_skill, null != pet.skill ? pet.skill :
                getString(R.string.label_null)));

        // The avatar is cleared before loading, so a pet without a thumbnail shows nothing rather
        // than the previous pet's picture.
        mPetAvatar.setImageBitmap(null);
        if (null != pet.thumbnail) {
            Glide.with(getActivity())
                    .load(String.format("http://gw.example/pic?pic=http://img.example/pet/%s&width=%s&height=%s",
                            pet.thumbnail, 200, 200)).into(mPetAvatar);
        }

        // Start of the per-pet chain: moments load first, then showPetMoment starts the family
        // tree. Both loaders read mCurrentPetResult in onCreateLoader, which is why it is set
        // above before this call.
        getLoaderManager().restartLoader(LATEST_MOMENT_LOADER, null, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.morePet: {
                // The expanded gallery height is 62dp converted to pixels; on a screen with
                // density 2 that is 124, so a hidden gallery animates its height from 0 to 124.
                int origin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62, getResources().getDisplayMetrics());
                ValueAnimator animator = ValueAnimator.ofInt(mIsPetsShown ? origin : 0,
                        mIsPetsShown ? 0 : origin);
                animator.setDuration(getResources().getInteger(android.R.integer
                        .config_shortAnimTime));
                // Each frame writes the animated value into the gallery's layout height and sets
                // the params again so the layout change takes effect.
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        ViewGroup.LayoutParams params = mPets.getLayoutParams();
                        params.height = ((int) animation.getAnimatedValue());
                        mPets.setLayoutParams(params);
                    }
                });
                animator.start();
                // The flag flips as soon as the animation starts, not when it ends. A second tap
                // mid-animation starts a new animation from the full start value in the other
                // direction.
                mIsPetsShown = !mIsPetsShown;
                break;
            }
            case R.id.moreDetail:
                // The selected state is computed from the visibility before the toggle below, so
                // the button becomes selected exactly when the detail becomes visible.
                v.setSelected(mDetail.getVisibility() != View.VISIBLE);
                mDetail.setVisibility(mDetail.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.petInfoSignIn: {
                startActivity(SignInActivity.getIntent(getActivity()));
                break;
            }
            case R.id.momentTitle: {
                // The current pet is passed as it is, which may still be null if no pet has been
                // shown.
                startActivity(MomentActivity.getIntent(getActivity(), mCurrentPetResult));
                break;
            }
        }
    }

    @Override
    public void onNavigationItemClick(NavigationBar.NavigationBarItem item) {
        // The secondary item starts the focus request, and onLoadFinished flips the item's
        // selected state only if it succeeds.
        switch (item) {
            case SECONDARY_NAVIGATION_ITEM:
                getLoaderManager().restartLoader(FOCUS_NEST_LOADER, null, this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last gallery position opens the add-pet screen with no pet; any other position shows
        // that pet.
        if (position == parent.getCount() - 1) {
            startActivity(AddOrEditPetActivity.getIntent(getActivity(), null));
        } else {
            showPet((PetResult) parent.getItemAtPosition(position));
            // The caches are cleared after showPet because its loaders deliver later. Until then,
            // configUI shows the empty notices rather than the previous pet's moments and family
            // tree.
            mCurrentFamilyTreeResult = null;
            mCurrentMomentResult = null;
        }
    }

    /**
     * Sets visibility from the session and the cached results only, without fetching. It is safe
     * to call repeatedly, and onResume and the list, moment and family-tree results each call it.
     */
    private void configUI() {
        boolean isSignedIn = null != Session.instance(getActivity()).token;
        // Owner mode depends on the session: without a token every block is hidden behind its
        // sign-in prompt.
        if (!mIsVisitorMode) {
            if (!isSignedIn) {
                mPetInfoSignIn.setVisibility(View.VISIBLE);
                mMomentSignIn.setVisibility(View.VISIBLE);
                mFamilyTreeSignIn.setVisibility(View.VISIBLE);

                mPetInfoContainer.setVisibility(View.INVISIBLE);
                mMomentContainer.setVisibility(View.INVISIBLE);
                mFamilyTreeContainer.setVisibility(View.INVISIBLE);
                mMomentNotification.setVisibility(View.INVISIBLE);
                mFamilyTreeNotification.setVisibility(View.INVISIBLE);
            } else {
                mPetInfoSignIn.setVisibility(View.INVISIBLE);
                mMomentSignIn.setVisibility(View.INVISIBLE);
                mFamilyTreeSignIn.setVisibility(View.INVISIBLE);

                mPetInfoContainer.setVisibility(View.VISIBLE);
                // For each section, a null cached result means no load has finished for the
                // current pet, and the empty notice is shown until one does.
                if (null != mCurrentMomentResult) {
                    boolean hasMoment = 0 != mCurrentMomentResult.momentList.size();
                    mMomentContainer.setVisibility(hasMoment ? View.VISIBLE : View.INVISIBLE);
                    mMomentNotification.setVisibility(hasMoment ? View.INVISIBLE : View.VISIBLE);
                } else {
                    mMomentNotification.setVisibility(View.VISIBLE);
                    mMomentContainer.setVisibility(View.INVISIBLE);
                }

                if (null != mCurrentFamilyTreeResult) {
                    boolean hasFamilyMember = hasFamilyMember(mCurrentFamilyTreeResult);
                    mFamilyTreeContainer.setVisibility(hasFamilyMember ? View.VISIBLE : View
                            .INVISIBLE);
                    mFamilyTreeNotification.setVisibility(hasFamilyMember ? View.INVISIBLE : View
                            .VISIBLE);
                } else {
                    mFamilyTreeContainer.setVisibility(View.INVISIBLE);
                    mFamilyTreeNotification.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Visitor mode ignores the session: sign-in prompts stay hidden, adding moments is
            // hidden, and the content and find-family views are shown.
            mAddMoment.setVisibility(View.INVISIBLE);
            mContentContainer.setVisibility(View.VISIBLE);
            mFindFamily.setVisibility(View.VISIBLE);

            // The "no pets" notice appears only once a list has loaded and only when it is empty.
            if (null != mCurrentPetListResult) {
                mNoPetVisitor.setVisibility(0 == mCurrentPetListResult.petList.size() ? View
                        .VISIBLE : View.INVISIBLE);
            }

            mPetInfoSignIn.setVisibility(View.INVISIBLE);
            mMomentSignIn.setVisibility(View.INVISIBLE);
            mFamilyTreeSignIn.setVisibility(View.INVISIBLE);

            mPetInfoContainer.setVisibility(View.VISIBLE);
            // Same moment and family-tree visibility rules as for a signed-in owner.
            if (null != mCurrentMomentResult) {
                boolean hasMoment = 0 != mCurrentMomentResult.momentList.size();
                mMomentContainer.setVisibility(hasMoment ? View.VISIBLE : View.INVISIBLE);
                mMomentNotification.setVisibility(hasMoment ? View.INVISIBLE : View.VISIBLE);
            } else {
                mMomentNotification.setVisibility(View.VISIBLE);
                mMomentContainer.setVisibility(View.INVISIBLE);
            }

            if (null != mCurrentFamilyTreeResult) {
                boolean hasFamilyMember = hasFamilyMember(mCurrentFamilyTreeResult);
                mFamilyTreeContainer.setVisibility(hasFamilyMember ? View.VISIBLE : View
                        .INVISIBLE);
                mFamilyTreeNotification.setVisibility(hasFamilyMember ? View.INVISIBLE : View
                        .VISIBLE);
            } else {
                mFamilyTreeContainer.setVisibility(View.INVISIBLE);
                mFamilyTreeNotification.setVisibility(View.VISIBLE);
            }
        }
    }
}
