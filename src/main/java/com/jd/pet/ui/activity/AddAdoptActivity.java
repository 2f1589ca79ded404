/*
 * Builds and submits an adoption post for a pet. The form holds the pet type, age, gender,
 * location, sterilization, description, contact and up to nine photos, and all of these are
 * gathered into an AddAdoptFetch. Each picker and input dialog reports back through a listener
 * field, and that listener calls validateInput, which turns the finish button on only when the
 * required fields are set. Pressing finish runs loader 0 to post the adoption. On success, the
 * post is shared to each platform the user selected, and when every share callback has reported,
 * loader 1 records the platforms that succeeded and the screen closes. A PetResult passed in the
 * intent fills the form through a Handler message. The photo list and the camera file are kept
 * across recreation through saved instance state.
 */
package com.jd.pet.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.renribex.net.loader.RemoteAsyncTaskLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jd.pet.R;
import com.jd.pet.broadcast.Broadcasts;
import com.jd.pet.constants.Constants;
import com.jd.pet.constants.Gender;
import com.jd.pet.constants.Social;
import com.jd.pet.constants.Sterilization;
import com.jd.pet.controller.MLocalImageReadTaskCall;
import com.jd.pet.database.model.City;
import com.jd.pet.database.model.PetClassType;
import com.jd.pet.database.model.PetType;
import com.jd.pet.database.model.Province;
import com.jd.pet.fetch.AddAdoptFetch;
import com.jd.pet.fetch.PetInfoFetch;
import com.jd.pet.fetch.SaveShareFetch;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.navigationbar.NavigationBarImpl;
import com.jd.pet.parser.AddStatusParser;
import com.jd.pet.parser.BlankParser;
import com.jd.pet.parser.PetInfoParser;
import com.jd.pet.result.AddStatusResult;
import com.jd.pet.result.PetResult;
import com.jd.pet.result.Result;
import com.jd.pet.session.Session;
import com.jd.pet.ui.fragment.ImagePickDialogFragment;
import com.jd.pet.ui.fragment.InputDialogFragment;
import com.jd.pet.ui.fragment.LocationPickerFragment;
import com.jd.pet.ui.fragment.PetTypePickerFragment;
import com.jd.pet.ui.fragment.SupportInputDialogFragment;
import com.jd.pet.utils.BirthdayUtils;
import com.jd.pet.utils.FileUtils;
import com.jd.pet.utils.NetworkUtil;
import com.jd.pet.utils.ShareUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import me.evvedor.multichoicegallery.MultiChoiceGalleryHelper;

/**
 * The activity is the click listener for every form view and photo thumbnail. It is also the
 * navigation bar listener, where the secondary item acts as the submit button.
 */
public class AddAdoptActivity extends BaseActivity implements View.OnClickListener, NavigationBarImpl.OnNavigationItemClickListener {

    /**
     * Keys under which onSaveInstanceState stores the photo list, the camera file and the index of
     * the previewed photo.
     */
    private static final String EXTRA_SAVED_PHOTOS = "SavedPhotos";
    private static final String EXTRA_TEMP_FILE = "TempFile";
    private static final String EXTRA_CURRENT_PHOTO = "CurrentPhoto";
    /**
     * Request code for SingleImagePreviewActivity. A RESULT_OK reply means the previewed photo
     * should be removed.
     */
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;
    /**
     * The grid inserts new photos before its last child, so child counts include one extra view:
     * nine photos means ten children. The show and hide checks for the add view rely on this
     * offset.
     */
    private static final int MAX_PHOTO = 9;
    /**
     * Intent extra key for an optional PetResult that fills the form.
     */
    private static final String PETRESULT = "petResult";
    /**
     * These are the 'what' codes that BindThread posts to myHandler. Only BIND_MESSAGE is acted
     * on.
     */
    private static final int BIND_ERROR = 0;
    private static final int BIND_MESSAGE = 1;
    private GridLayout mPhoto;
    private View mAddPhoto;
    private TextView mAdoptPetType;
    private TextView mAge;
    private CheckBox mGender;
    private TextView mLocation;
    private RadioGroup mSterilization;
    private RadioButton mSterilizationYes;
    private RadioButton mSterilizationNo;
    private RadioButton mSterilizationUnknow;
    private TextView mDescription;
    private TextView mContact;
    private ImageButton mWeibo;
    private ImageButton mTencent;
    private ImageButton mDouban;
    /**
     * File that the camera writes a capture to. A new one is named at each add-photo click, and it
     * is saved in state so that a capture result arriving after recreation still finds it.
     */
    private File mTempFile;
    /**
     * Request body built up by the form. Its photos list runs parallel to the thumbnail views,
     * each of which is tagged with its File under R.id.pet.
     */
    private AddAdoptFetch mAdoptFetch;
    /**
     * Latest picker choices. validateInput copies their codes and names into mAdoptFetch.
     */
    private PetClassType mPetClassTypeResult;
    private PetType mPetTypeResult;
    private Province mProvinceResult;
    private City mCityResult;
    /**
     * Carries the new post's id and the codes of the platforms that shared successfully; loader 1
     * sends it.
     */
    private SaveShareFetch mSaveShareFetch;
    private BaseActivity mActivity;
    private Session mSession;
    private PetInfoFetch mPetInfoFetch;
    private PetResult petResult;
    /**
     * Number of share callbacks still awaited. share() sets it, and each mShareListener callback
     * lowers it by one.
     */
    private int mPendingSharePlatformCount;
    /**
     * Social codes of the platforms whose share completed, collected in callback order.
     */
    private ArrayList<Integer> mPendingSharePlatformValues = new ArrayList<Integer>();
    /**
     * Shows one name when the province and city names match. For example, province "A" with city
     * "A" shows "A", while city "B" shows "A-B".
     */
    private LocationPickerFragment.OnLocationSelectedListener onLocationSelectedListener = new LocationPickerFragment.OnLocationSelectedListener() {
        @Override
        public void onLoacatonSelected(Province province, City city) {
            mProvinceResult = province;
            mCityResult = city;
            if (mProvinceResult.name.equals(mCityResult.name)) {
                mLocation.setText(mProvinceResult.name);
            } else {
                mLocation.setText(mProvinceResult.name + "-" + mCityResult.name);
            }
            validateInput();
        }
    };
    /**
     * Shows the class and type as "class-type", then revalidates so the submit state follows the
     * new choice.
     */
    private PetTypePickerFragment.OnPetTypeSelectedListener onPetTypeSelectedListener = new PetTypePickerFragment.OnPetTypeSelectedListener() {
        @Override
        public void onPetTypeSelected(PetClassType petClassType, PetType petType) {
            mPetClassTypeResult = petClassType;
            mPetTypeResult = petType;
            mAdoptPetType.setText(mPetClassTypeResult.name + "-" + mPetTypeResult.name);
            validateInput();
        }
    };
    /**
     * The typed text becomes both the label and the fetch field, and validateInput then decides
     * whether submit is enabled. The contact and description listeners below work the same way.
     */
    private InputDialogFragment.OnInputCompleteListener ageCompleteListener = new InputDialogFragment.OnInputCompleteListener() {
        @Override
        public void onInputComplete(String input) {
            mAge.setText(input);
            mAdoptFetch.age = input;
            if (!TextUtils.isEmpty(mAdoptFetch.age)) {

            }
            validateInput();
        }
    };
    private InputDialogFragment.OnInputCompleteListener descriptionCompleteListener = new InputDialogFragment.OnInputCompleteListener() {
        @Override
        public void onInputComplete(String input) {
            mDescription.setText(input);
            mAdoptFetch.description = input;
            if (!TextUtils.isEmpty(mAdoptFetch.description)) {

            }
            validateInput();
        }
    };
    private InputDialogFragment.OnInputCompleteListener contactCompleteListener = new InputDialogFragment.OnInputCompleteListener() {
        @Override
        public void onInputComplete(String input) {
            mContact.setText(input);
            mAdoptFetch.contact = input;
            if (!TextUtils.isEmpty(mAdoptFetch.contact)) {

            }
            validateInput();
        }
    };
    /**
     * A checked box means female and an unchecked one means male.
     */
    private CompoundButton.OnCheckedChangeListener genderChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            mAdoptFetch.gender = isChecked ? Gender.FEMALE.value : Gender.MALE.value;
            validateInput();
        }
    };
    /**
     * Each branch checks only the chosen button and clears the other two. Any id other than the
     * three buttons falls back to UNKNOWN.
     */
    private RadioGroup.OnCheckedChangeListener sterChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            if (checkedId == mSterilizationYes.getId()) {
                mSterilizationYes.setChecked(true);
                mSterilizationNo.setChecked(false);
                mSterilizationUnknow.setChecked(false);
                mAdoptFetch.sterilization = Sterilization.YES.value;
            } else if (checkedId == mSterilizationNo.getId()) {
                mSterilizationNo.setChecked(true);
                mSterilizationYes.setChecked(false);
                mSterilizationUnknow.setChecked(false);
                mAdoptFetch.sterilization = Sterilization.NO.value;
            } else if (checkedId == mSterilizationUnknow.getId()) {
                mSterilizationUnknow.setChecked(true);
                mSterilizationYes.setChecked(false);
                mSterilizationNo.setChecked(false);
                mAdoptFetch.sterilization = Sterilization.UNKNOWN.value;
            } else {
                mSterilizationUnknow.setChecked(true);
                mSterilizationYes.setChecked(false);
                mSterilizationNo.setChecked(false);
                mAdoptFetch.sterilization = Sterilization.UNKNOWN.value;
            }
        }
    };
    /**
     * Shared callbacks keyed by loader id: 0 posts the adoption with AddStatusParser, and 1 saves
     * the shared platforms with BlankParser.
     */
    private LoaderManager.LoaderCallbacks<Result> adoptCallBack = new LoaderManager.LoaderCallbacks<Result>() {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            // The loading indicator shown here is hidden at the start of onLoadFinished, whatever
            // the outcome.
            mActivity.showLoadingIndicator();
            RemoteAsyncTaskLoader loader = null;
            switch (id) {
                case 0:
                    loader = new RemoteAsyncTaskLoader<Result>(mActivity, mAdoptFetch,
                            new AddStatusParser(AddAdoptActivity.this));
                    break;
                case 1:
                    loader = new RemoteAsyncTaskLoader<Result>(mActivity, mSaveShareFetch,
                            new BlankParser(AddAdoptActivity.this));
                    break;
                case 2:
                    loader = new RemoteAsyncTaskLoader<Result>(mActivity, mPetInfoFetch,
                            new PetInfoParser(mActivity));
                    break;

            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> l, Result data) {

            mActivity.hideLoadingIndicator();
            // A null result means no response was parsed. The user is notified and the screen
            // stays open, so finish can be pressed again.
            if (data == null) {
                showNotification(R.drawable.ic_failed,
                        R.string.notification_connection_error);
            } else {
                switch (l.getId()) {
                    case 0:
                        // The status broadcast goes out and the activity closes whether or not the
                        // post succeeded. RESULT_OK is set only on success, and the post is then
                        // shared to each selected platform first, as on the photo screen.
                        LocalBroadcastManager
                                .getInstance(AddAdoptActivity.this)
                                .sendBroadcast(Broadcasts.BROADCAST_ADD_STATUS);
                        if (data.success) {
                            setResult(Activity.RESULT_OK);
                            share((AddStatusResult) data);
                        }
                        // The count is zero here either when the post failed or when no platform
                        // button was selected, because share() raises it once per selected
                        // platform. In that case loader 1 is not run.
                        if (0 == mPendingSharePlatformCount) {
                            mActivity.finish();
                        }
                        break;
                    // The screen closes once the share record has been sent, whatever that result
                    // says.
                    case 1:
                        mActivity.finish();
                        break;
                    case 2:
                        if (data.success) {
                            petResult = (PetResult) data;
                        }
                        break;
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
     * Listener for authorization event.
     */
    private PlatformActionListener mAuthorizeListener = new PlatformActionListener() {

        // Authorization errors and cancels change nothing, so the platform button stays
        // unselected.
        @Override
        public void onError(Platform platform, int action, Throwable t) {
        }

        // A successful authorization selects that platform's button. share() only posts to
        // selected buttons.
        @Override
        public void onComplete(Platform platform, int action,
                               HashMap<String, Object> res) {
            String name = platform.getName();
            if (name.equals(SinaWeibo.NAME)) {
                mWeibo.setSelected(true);
            } else if (name.equals(TencentWeibo.NAME)) {
                mTencent.setSelected(true);
            } else if (name.equals(Douban.NAME)) {
                mDouban.setSelected(true);
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {

        }
    };

    /**
     * Listener for the shares of the new post. Each callback counts one platform as done; only
     * onComplete records it as shared.
     */
    private PlatformActionListener mShareListener = new PlatformActionListener() {

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            // All three callbacks lower the count. It therefore reaches zero only after every
            // started share has reported exactly once.
            mPendingSharePlatformCount--;
            checkAllPlatformShared();
        }

        @Override
        public void onComplete(Platform platform, int action,
                               HashMap<String, Object> res) {
            mPendingSharePlatformCount--;
            // Only completed shares add their Social code, and this list later becomes
            // SaveShareFetch.type.
            String name = platform.getName();
            if (name.equals(SinaWeibo.NAME)) {
                mPendingSharePlatformValues.add(Social.WEIBO.value);
            } else if (name.equals(TencentWeibo.NAME)) {
                mPendingSharePlatformValues.add(Social.TENCENT.value);
            } else if (name.equals(Douban.NAME)) {
                mPendingSharePlatformValues.add(Social.DOUBAN.value);
            }
            checkAllPlatformShared();
        }

        @Override
        public void onCancel(Platform platform, int action) {
            mPendingSharePlatformCount--;
            checkAllPlatformShared();
        }
    };

    /**
     * Shares the new post's description and link, with the first photo, to each selected platform.
     */
    private void share(AddStatusResult result) {
        // The server id of the new post, which loader 1 sends along with the platform codes.
        mSaveShareFetch.id = result.id;
        // The list and count are reset so that a second submission doesn't mix in results from an
        // earlier one.
        mPendingSharePlatformValues.clear();
        mPendingSharePlatformCount = 0;
        // The first photo goes with the share. With no photos the path is null.
        String imagePath = mAdoptFetch.photos.size() != 0 ? mAdoptFetch.photos.get(0).getPath() : null;
        if (mWeibo.isSelected()) {
            // The count is raised before each shareTo call, so it already includes this platform
            // by the time its callback lowers it.
            mPendingSharePlatformCount++;
            ShareUtils.shareTo(this, Social.WEIBO, mAdoptFetch.description, result.url, imagePath, mShareListener);
        }
        if (mTencent.isSelected()) {
            mPendingSharePlatformCount++;
            ShareUtils.shareTo(this, Social.TENCENT, mAdoptFetch.description, result.url, imagePath, mShareListener);
        }
        if (mDouban.isSelected()) {
            mPendingSharePlatformCount++;
            ShareUtils.shareTo(this, Social.DOUBAN, mAdoptFetch.description, result.url, imagePath, mShareListener);
        }
    }

    /**
     * Once no share is pending, the platforms that succeeded, possibly none, are recorded through
     * loader 1, which closes the screen.
     */
    private void checkAllPlatformShared() {
        // Example: Weibo completes, Tencent errors and Douban cancels. The count goes from 3 to 0,
        // the values list holds only the Weibo code, and type becomes a one-element array of that
        // code as a string.
        if (0 == mPendingSharePlatformCount) {
            mSaveShareFetch.type = new String[mPendingSharePlatformValues.size()];
            for (int i = 0; i < mSaveShareFetch.type.length; i++) {
                mSaveShareFetch.type[i] = String.valueOf(mPendingSharePlatformValues.get(i));
            }
            // restartLoader starts a fresh request even if loader 1 already exists from an earlier
            // run.
            getSupportLoaderManager().restartLoader(1, null, adoptCallBack);
        }
    }

    /**
     * Builds the launch intent. The PetResult extra is added only when non-null, and when present
     * it makes the form start prefilled.
     */
    public static Intent getIntent(Context context, PetResult petResult) {

        Intent intent = new Intent(context, AddAdoptActivity.class);
        if (petResult != null) {
            intent.putExtra(PETRESULT, petResult);
        }
        return intent;
    }

    /**
     * Only sets the layout. View lookup and setup happen in onContentChanged, which setContentView
     * triggers.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_adopt);
    }

    /**
     * Submit starts disabled, and validateInput enables it later. The fetch objects are created
     * before bindEvent and dealPetResult because the listeners and the prefill write straight into
     * them.
     */
    public void onContentChanged() {
        super.onContentChanged();
        NavigationBar navigationBar = getNavigationBar();
        navigationBar.setNavigationActionMode(NavigationBar.NAVIGATION_ACTION_MODE_BACK);
        navigationBar.setSecondaryNavigationButtonText(R.string.navigation_finish);
        getNavigationBar().setNavigationItemEnable(
                NavigationBar.NavigationBarItem.SECONDARY_NAVIGATION_ITEM, false);

        // Initial camera file, named by the current time in milliseconds.
        mTempFile = new File(Constants.TEMP_DIRECTORY, String.valueOf(System
                .currentTimeMillis()));
        mAdoptFetch = new AddAdoptFetch(this);
        mSaveShareFetch = new SaveShareFetch(this);
        mPhoto = (GridLayout) findViewById(R.id.photo);
        mAddPhoto = findViewById(R.id.addPhoto);
        mAdoptPetType = (TextView) findViewById(R.id.adopt_pet_type);
        mAge = (TextView) findViewById(R.id.age);
        mGender = (CheckBox) findViewById(R.id.gender);
        mLocation = (TextView) findViewById(R.id.location);
        mSterilization = (RadioGroup) findViewById(R.id.sterilization);
        mSterilizationYes = (RadioButton) findViewById(R.id.yes);
        mSterilizationNo = (RadioButton) findViewById(R.id.no);
        mSterilizationUnknow = (RadioButton) findViewById(R.id.unknown);
        mDescription = (TextView) findViewById(R.id.description);
        mContact = (TextView) findViewById(R.id.contact);
        mWeibo = (ImageButton) findViewById(R.id.weibo);
        mDouban = (ImageButton) findViewById(R.id.douban);
        mTencent = (ImageButton) findViewById(R.id.tencent);
        // Kept for the loader callbacks and listeners, which run in anonymous classes.
        mActivity = this;
        mSession = Session.instance(this);
        bindEvent();
        dealPetResult();
    }

    /**
     * Acts only when the intent carries a PetResult. The thumbnail read and the form fill are then
     * handed to BindThread and myHandler.
     */
    private void dealPetResult() {

        if (getIntent() != null && getIntent().getExtras() != null && (getIntent().getExtras().get(PETRESULT) != null)) {
            petResult = (PetResult) getIntent().getExtras().get(PETRESULT);
            new BindThread().run();
        }
    }

    /**
     * Wires every form view to its listener. The share buttons use the activity's onClick, which
     * also revalidates the form.
     */
    private void bindEvent() {

        mAddPhoto.setOnClickListener(this);
        mGender.setOnCheckedChangeListener(genderChangeListener);
        mSterilization.setOnCheckedChangeListener(sterChangeListener);
        mAdoptPetType.setOnClickListener(this);
        mAge.setOnClickListener(this);
        mLocation.setOnClickListener(this);
        mDescription.setOnClickListener(this);
        mContact.setOnClickListener(this);
        mWeibo.setOnClickListener(this);
        mDouban.setOnClickListener(this);
        mTencent.setOnClickListener(this);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Removal finds the photo by the File tag of the previewed view, then drops that view.
            // If nine or fewer children remain, there is room for the add view again.
            case REQUEST_CODE_PHOTO_PREVIEW:
                if (Activity.RESULT_OK == resultCode) {
                    mAdoptFetch.photos.remove(mCurrentPhotoView
                            .getTag(R.id.pet));
                    mPhoto.removeView(mCurrentPhotoView);
                    if (mPhoto.getChildCount() <= MAX_PHOTO) {
                        mAddPhoto.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // A capture is added as a single URI that points at mTempFile, which the camera wrote
            // to.
            case ImagePickDialogFragment.REQUEST_CODE_CAPTURE_IMAGE:
                if (Activity.RESULT_OK == resultCode) {
                    ArrayList<Uri> uris = new ArrayList<Uri>();
                    uris.add(Uri.fromFile(mTempFile));
                    appendImage(uris);
                }
                break;
            case ImagePickDialogFragment.REQUEST_CODE_PICK_IMAGE:
                // A gallery pick can return several URIs, and each becomes a thumbnail.
                if (Activity.RESULT_OK == resultCode) {
                    appendImage(MultiChoiceGalleryHelper.getSelectedImagesFromIntent(data));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Branches on the clicked view's id and ends by revalidating the form.
     */
    public void onClick(View v) {
        int id = v.getId();
        FragmentManager manager = getFragmentManager();

        if (R.id.addPhoto == id) {
            // Thumbnails share the add view's id, so a reference check separates them. The add
            // view opens the picker, and a thumbnail opens its preview.
            if (v == mAddPhoto) {
                mTempFile = new File(Constants.TEMP_DIRECTORY, String.valueOf(System
                        .currentTimeMillis()));
                ImagePickDialogFragment dialog = new ImagePickDialogFragment();
                // The picker is told how many slots remain. For example, with 3 photos it allows 6
                // more.
                dialog.show(getFragmentManager(), this, mTempFile, MAX_PHOTO - mAdoptFetch.photos.size());
            } else {
                // Remembered so that the preview result knows which view to remove. Its index is
                // also saved across recreation.
                mCurrentPhotoView = v;
                startActivityForResult(SingleImagePreviewActivity.getIntent(this, (File) v.getTag(R.id.pet)), REQUEST_CODE_PHOTO_PREVIEW);
            }
        } else if (R.id.adopt_pet_type == id) {
            // The tag lookup keeps a second picker from opening if one with that tag is already
            // shown.
            if (manager.findFragmentByTag("type") == null) {
                DialogFragment dialog = (DialogFragment) PetTypePickerFragment.getFragment(this, onPetTypeSelectedListener);
                dialog.show(getFragmentManager(), "type");
            }
        } else if (R.id.location == id) {
            if (manager.findFragmentByTag("location") == null) {
                DialogFragment dialog = (DialogFragment) LocationPickerFragment.getFragment(this, onLocationSelectedListener);
                dialog.show(getFragmentManager(), "location");
            }
        } else if (R.id.age == id) {
            SupportInputDialogFragment dialog = new SupportInputDialogFragment();
            dialog.show(
                    getSupportFragmentManager(), ageCompleteListener,
                    getString(R.string.age_hint_comment),
                    R.string.button_done, mAge.getText().toString());
        } else if (R.id.description == id) {
            SupportInputDialogFragment dialog = new SupportInputDialogFragment();
            dialog.show(
                    getSupportFragmentManager(), descriptionCompleteListener,
                    getString(R.string.description_hint_comment),
                    R.string.button_done, mDescription.getText().toString());
        } else if (R.id.contact == id) {
            SupportInputDialogFragment dialog = new SupportInputDialogFragment();
            dialog.show(
                    getSupportFragmentManager(), contactCompleteListener,
                    getString(R.string.contact_hint_comment),
                    R.string.button_done, mContact.getText().toString());
        } else if (R.id.weibo == id) {
            // When the platform isn't authorized, authorization starts and mAuthorizeListener
            // selects the button on success. Otherwise a click toggles the selection.
            if (!ShareUtils.isValid(Social.WEIBO))
                ShareUtils.authorizeIfNotValid(Social.WEIBO, mAuthorizeListener);
            else {
                v.setSelected(!v.isSelected());
            }
        } else if (R.id.tencent == id) {
            if (!ShareUtils.isValid(Social.TENCENT))
                ShareUtils.authorizeIfNotValid(Social.TENCENT, mAuthorizeListener);
            else {
                v.setSelected(!v.isSelected());
            }
        } else if (R.id.douban == id) {
            if (!ShareUtils.isValid(Social.DOUBAN))
                ShareUtils.authorizeIfNotValid(Social.DOUBAN, mAuthorizeListener);
            else {
                v.setSelected(!v.isSelected());
            }
        }
        validateInput();
    }

    /**
     * Copies the picker results into mAdoptFetch, fills in a default sterilization, then enables
     * submit. Submit is on only when the class type and city codes are nonzero and age, contact
     * and description are non-null. The text fields are checked for null only, so empty input
     * still counts as set.
     */
    private void validateInput() {

        if (mPetClassTypeResult != null) {
            mAdoptFetch.classType = mPetClassTypeResult.code;
            mAdoptFetch.classTypeName = mPetClassTypeResult.name;
        }
        if (mPetTypeResult != null) {
            mAdoptFetch.type = mPetTypeResult.code;
            mAdoptFetch.typeName = mPetTypeResult.name;
        }
        // The location is rebuilt from the province name on every call, so the city name is never
        // appended twice.
        if (mProvinceResult != null) {
            mAdoptFetch.province = mProvinceResult.code;
            mAdoptFetch.location = mProvinceResult.name;
        }
        if (mCityResult != null) {
            mAdoptFetch.city = mCityResult.code;
            if (mAdoptFetch.location != null && mAdoptFetch.location != "") {
                // A different city name is appended with no separator. For example, "A" and "B"
                // give "AB", while a matching name leaves "A".
                if (!mCityResult.name.equals(mAdoptFetch.location)) {
                    mAdoptFetch.location += mCityResult.name;
                }
            }
        }
        // A value of zero or less means nothing was chosen, and UNKNOWN is sent instead.
        if (mAdoptFetch.sterilization <= 0) {
            mAdoptFetch.sterilization = Sterilization.UNKNOWN.value;
        }
        getNavigationBar().setNavigationItemEnable(
                NavigationBar.NavigationBarItem.SECONDARY_NAVIGATION_ITEM,
                !(0L == mAdoptFetch.classType || 0L == mAdoptFetch.city || mAdoptFetch.age == null || mAdoptFetch.contact == null
                        || mAdoptFetch.description == null));
    }

    /**
     * The primary item leaves the screen. The secondary item submits through loader 0, but only
     * when a network is available; otherwise a notification is shown.
     */
    public void onNavigationItemClick(
            NavigationBar.NavigationBarItem navigationItem) {

        super.onNavigationItemClick(navigationItem);
        switch (navigationItem) {
            case PRIMARY_NAVIGATION_ITEM:
                finish();
                break;
            case SECONDARY_NAVIGATION_ITEM:
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    showNotification(R.drawable.ic_failed,
                            R.string.network_unconnection);
                } else {
                    mActivity.getSupportLoaderManager().restartLoader(0, null,
                            adoptCallBack);
                }
                break;
        }
    }

    /**
     * change the url to file
     */
    private File convertURLToFile(String fileUrl, File saveFile) {
        URL url;
        InputStream in = null;
        OutputStream out = null;
        try {
            url = new URL(fileUrl);
            URLConnection conn = url.openConnection();
            in = conn.getInputStream();
            out = new FileOutputStream(saveFile);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return saveFile;
    }

    /**
     * Runs on the thread that created it and fills the form from a PetResult. The bitmap is
     * written as JPEG at quality 50 to the thumbnail path and added as a photo. The labels and
     * fetch fields are then set directly, because no picker results exist yet. BIND_ERROR falls to
     * the default branch and does nothing.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case BIND_MESSAGE:
                    try {
                        Bitmap bitmap = (Bitmap) msg.obj;
                        File file = new File(petResult.thumbnail);
                        // A photo list restored with the activity holds the pet's photo already.
                        if (!mAdoptFetch.photos.contains(file)) {
                            FileOutputStream out = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                            out.close();
                            ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.layout_add_photo_item, mPhoto, false);
                            imageView.setTag(R.id.pet, file);
                            imageView.setImageBitmap(bitmap);
                            // The photo goes in before the last child. With one child present it
                            // goes in at index 0, and the add view is hidden when nine photos were
                            // already present.
                            int photoNum = mPhoto.getChildCount();
                            mPhoto.addView(imageView, photoNum - 1);
                            imageView.setOnClickListener(AddAdoptActivity.this);
                            mAdoptFetch.photos.add(file);
                            if (MAX_PHOTO == photoNum) {
                                mAddPhoto.setVisibility(View.GONE);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mAdoptPetType.setText(petResult.petClassType + "-" + petResult.petType);
                    String age = BirthdayUtils.computeBirthday(AddAdoptActivity.this, petResult.birthday);
                    mAge.setText(age);
                    // Any gender value other than male checks the box, which stands for female.
                    if (petResult.gender.value == Gender.MALE.value) {
                        mGender.setChecked(false);
                    } else {
                        mGender.setChecked(true);
                    }
                    mLocation.setText(petResult.address);
                    mDescription.setText(petResult.skill);
                    // The codes are set on mAdoptFetch directly. The picker result fields stay
                    // null, so validateInput leaves these values alone.
                    mAdoptFetch.classType = petResult.petClassTypeCode;
                    mAdoptFetch.classTypeName = petResult.petClassType;
                    mAdoptFetch.typeName = petResult.petType;
                    mAdoptFetch.type = petResult.petTypeCode;
                    mAdoptFetch.gender = petResult.gender.value;
                    mAdoptFetch.age = age;
                    mAdoptFetch.city = petResult.cityCode;
                    mAdoptFetch.province = petResult.provinceCode;
                    mAdoptFetch.description = petResult.skill;
                    mAdoptFetch.location = petResult.address;
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Only the photo file list, the previewed photo and the camera's file are kept across
        // recreation; other fields are not saved here.
        outState.putSerializable(EXTRA_SAVED_PHOTOS, mAdoptFetch.photos);
        // With no previewed photo, indexOfChild gives -1, and getChildAt(-1) on restore gives
        // null.
        outState.putInt(EXTRA_CURRENT_PHOTO, mPhoto.indexOfChild(mCurrentPhotoView));
        outState.putSerializable(EXTRA_TEMP_FILE, mTempFile);
    }

    /**
     * Restored photos are added in their saved order before the last child. The saved index of the
     * previewed photo therefore points at the same view again.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
        // The restored list replaces the one made in onContentChanged, and its photos are shown
        // again.
        mAdoptFetch.photos = (ArrayList<File>) savedInstanceState
                .getSerializable(EXTRA_SAVED_PHOTOS);
        mTempFile = (File) savedInstanceState.getSerializable(EXTRA_TEMP_FILE);
        for (File file : mAdoptFetch.photos) {
            ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.layout_add_photo_item, mPhoto, false);
            imageView.setTag(R.id.pet, file);
            imageView.setOnClickListener(AddAdoptActivity.this);
            mPhoto.addView(imageView, mPhoto.getChildCount() - 1);
            // Glide reloads each thumbnail from its saved file on disk.
            Glide.with(this).load(file).into(imageView);
        }
        // Ten or more children means nine photos, so the add view stays hidden.
        mAddPhoto.setVisibility(mPhoto.getChildCount() > MAX_PHOTO ? View.GONE : View.VISIBLE);
        mCurrentPhotoView = mPhoto.getChildAt(savedInstanceState.getInt(EXTRA_CURRENT_PHOTO));
    }

    private View mCurrentPhotoView;

    /**
     * Each URI at once gets a target file, a thumbnail view and an entry in the photo list. The
     * file itself is written later, when Glide has decoded the image to fit within 640 by 640.
     */
    private void appendImage(ArrayList<Uri> uris) {
        final RequestManager requestManager = Glide.with(this);
        for (Uri uri : uris) {
            // Numbered by its place in the list, for images appended in the same millisecond.
            final File file = new File(FileUtils.getPreferredFileDirectory(
                    this, "temp"), System.currentTimeMillis() + "-" + mAdoptFetch.photos.size());
            final ImageView imageView = (ImageView) getLayoutInflater()
                    .inflate(R.layout.layout_add_photo_item, mPhoto, false);
            imageView.setTag(R.id.pet, file);
            imageView.setOnClickListener(AddAdoptActivity.this);
            int currentPhotoNum = mPhoto.getChildCount();
            mPhoto.addView(imageView, currentPhotoNum - 1);
            mAdoptFetch.photos.add(file);
            // currentPhotoNum counts children before the insert. When it equals nine, the ninth
            // photo has just been added, so the add view is hidden.
            if (MAX_PHOTO == currentPhotoNum) {
                mAddPhoto.setVisibility(View.GONE);
            }
            validateInput();
            requestManager
                    .load(uri)
                    .asBitmap()
                    .override(640, 640).fitCenter()
                    .listener(new RequestListener<Uri, Bitmap>() {

                        @Override
                        public boolean onException(Exception e, Uri model,
                                                   Target<Bitmap> target, boolean isFirstResource) {
                            // A failed load is only logged, and the view and its list entry stay
                            // in place.
                            e.printStackTrace();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource,
                                                       Uri model, Target<Bitmap> target,
                                                       boolean isFromMemoryCache, boolean isFirstResource) {
                            // The decoded bitmap is written to the listed file as JPEG at quality
                            // 50. Returning false lets Glide still place the bitmap in the view.
                            try {
                                FileOutputStream out = new FileOutputStream(file);
                                resource.compress(Bitmap.CompressFormat.JPEG, 50, out);
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return false;
                        }
                    }).into(imageView);
        }
    }

    /**
     * Reads the pet's thumbnail through MLocalImageReadTaskCall and waits on get(). It posts the
     * bitmap to myHandler as BIND_MESSAGE, or posts BIND_ERROR if the wait is interrupted or the
     * read fails.
     */
    private class BindThread extends Thread {

        public void run() {

            Message message = new Message();
            try {
                message.obj = new MLocalImageReadTaskCall().execute(petResult.thumbnail).get();
                message.what = BIND_MESSAGE;
            } catch (InterruptedException e) {
                message.what = BIND_ERROR;
            } catch (ExecutionException e) {
                message.what = BIND_ERROR;
            }
            myHandler.sendMessage(message);
        }
    }
}
