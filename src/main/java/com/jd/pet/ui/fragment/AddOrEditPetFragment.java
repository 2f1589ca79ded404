/*
 * Builds a preference-screen form that creates a new pet or edits an existing one, then submits it
 * through a loader. Each row opens a dialog or picker. Its callback writes the chosen value into
 * the shared fetch object, or into a pending selection field, and sets the row summary.
 * validateInput then copies the pending selections into the fetch and enables the finish button
 * only when the required values are present. Tapping finish runs a RemoteAsyncTaskLoader over that
 * fetch. On success the activity result carries the new id, and then either the activity closes or
 * an adoption dialog follows.
 */
package com.jd.pet.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renribex.content.CacheManager;
import com.renribex.net.loader.RemoteAsyncTaskLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jd.pet.R;
import com.jd.pet.constants.Constants;
import com.jd.pet.constants.Gender;
import com.jd.pet.database.DatabaseAccessor;
import com.jd.pet.database.model.City;
import com.jd.pet.database.model.PetClassType;
import com.jd.pet.database.model.PetType;
import com.jd.pet.database.model.Province;
import com.jd.pet.database.model.State;
import com.jd.pet.fetch.AddPetFetch;
import com.jd.pet.fetch.EditPetFetch;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.navigationbar.NavigationBarImpl;
import com.jd.pet.parser.AddOrEditPetParser;
import com.jd.pet.preference.ImagePreference;
import com.jd.pet.preference.RatingBarPreference;
import com.jd.pet.result.AddOrEditPetResult;
import com.jd.pet.result.PetResult;
import com.jd.pet.session.Session;
import com.jd.pet.ui.activity.BaseActivity;
import com.jd.pet.utils.NetworkUtil;
import com.jd.pet.utils.Preconditions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

import me.evvedor.multichoicegallery.MultiChoiceGalleryHelper;

/**
 * Acts as the listener for every picker and as the loader callbacks, so all form input and the
 * submit result arrive in this one instance.
 */
public class AddOrEditPetFragment extends PreferenceFragment implements PetTypePickerFragment.OnPetTypeSelectedListener,
                                                                       PetStatePickerFragment.OnPetStateSelectedListener,
                                                                       LocationPickerFragment.OnLocationSelectedListener,
                                                                       BirthdayPickerFragment.OnBirthdaySelectedListener,
                                                                       NavigationBarImpl.OnNavigationItemClickListener,
                                                                       LoaderManager.LoaderCallbacks<AddOrEditPetResult> {

    /**
     * Host activity, reassigned on every onActivityCreated so a retained instance uses the current
     * activity's navigation bar and loader manager.
     */
    private BaseActivity    mActivity;
    /**
     * Request object for the submit, holding every form value: an EditPetFetch when a pet was
     * passed in, otherwise an AddPetFetch. Being non-null also marks that the form has already
     * been built.
     */
    private AddPetFetch     mFetch;
    /**
     * Pet being edited, looked up in CacheManager by the key stored in the arguments; null selects
     * add mode.
     */
    private PetResult       mPetResult;
    private DatabaseAccessor mAccessor;

    /**
     * Argument key for the CacheManager key, so the PetResult object itself is not put into the
     * Bundle.
     */
    private static final String EXTRA_PET = "Pet";

    /**
     * Key under which onLoadFinished returns the saved pet's id in the activity result.
     */
    public static final String EXTRA_PET_ID = "PetId";

    /**
     * One file used both as the camera capture target and as the compressed upload image; named by
     * the current time in milliseconds when the form is first built.
     */
    private File mTempFile;

    /**
     * Picker selections held apart from the fetch; validateInput copies the codes of the non-null
     * ones into mFetch, so a selection takes effect at the next validation.
     */
    private PetClassType    mPetClassTypeResult;
    private PetType         mPetTypeResult;
    private State           mStateResult;
    private Province        mProvinceResult;
    private City            mCityResult;

    /**
     * Stores the pet in CacheManager and passes only the returned key as an argument;
     * onActivityCreated reads the pet back by that key.
     */
    public static Fragment getFragment(Context context, PetResult pet) {
        Fragment fragment = Fragment.instantiate(context, AddOrEditPetFragment.class.getName());
        Bundle args = new Bundle();
        args.putString(EXTRA_PET, CacheManager.getInstance().addData(pet));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Keeps this instance, with mFetch and the pending selections, across activity recreation;
        // onActivityCreated relies on this to tell a rebuild from a first run.
        setRetainInstance(true);

        mAccessor = DatabaseAccessor.instance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_or_edit_pet, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final BaseActivity activity = (BaseActivity) getActivity();

        mActivity = activity;

        // Run again for the retained instance after a recreation: the form is kept as it is, and
        // only the new activity's navigation bar is set up.
        if (mFetch != null) {
            activity.getNavigationBar().setSecondaryNavigationButtonText(R.string.navigation_finish);
            validateInput();
            return;
        }

        // First run only: the preferences must be inflated before readDefaultData and showPetInfo
        // look rows up by key.
        addPreferencesFromResource(R.xml.preference_add_pet);

        mTempFile = new File(Constants.TEMP_DIRECTORY, String.valueOf(System.currentTimeMillis()));

        activity.getNavigationBar().setSecondaryNavigationButtonText(R.string.navigation_finish);

        mPetResult = (PetResult) CacheManager.getInstance()
                                             .getData(getArguments().getString(EXTRA_PET));

        // Defaults are applied first so that showPetInfo overwrites them with the pet's own
        // values; in add mode the defaults stay.
        if (mPetResult != null) {
            mFetch = new EditPetFetch(activity, mPetResult);
            readDefaultData();
            showPetInfo(mPetResult);
        }
        else {
            mFetch = new AddPetFetch(activity);
            readDefaultData();
        }

        // Sets the initial state of the finish button; in add mode it starts disabled because no
        // photo file has been set yet.
        validateInput();
    }

    /**
     * Prefills the account's location, female gender, the state with id 1 and today's date as
     * birthday, writing each one to both mFetch and the row summary.
     */
    private void readDefaultData() {
        Session session = Session.instance(mActivity);

        if (session.accountDetail != null) {
            // A parse failure, including a null field, ends the try early: if areaCodeRoot parses
            // but areaCode does not, province is set while city and the location summary stay
            // unset.
            try {
                mFetch.province = Integer.parseInt(session.accountDetail.areaCodeRoot);
                mFetch.city = Integer.parseInt(session.accountDetail.areaCode);

                findPreference("location").setSummary(session.accountDetail.cityLocation);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        mFetch.gender = Gender.FEMALE.value;
        ((CheckBoxPreference) findPreference("gender")).setChecked(true);

        // The state with id 1 supplies the default code and label.
        State defaultState = DatabaseAccessor.instance(mActivity)
                .queryStateById(1L);

        mFetch.state = defaultState.code;
        findPreference("state").setSummary(defaultState.label);

        // Today's date in Constants.DATE_FORMATE, so the non-null birthday check in validateInput
        // already passes.
        mFetch.birthday = Constants.DATE_FORMATE.format(System.currentTimeMillis());
        findPreference("birthday").setSummary(mFetch.birthday);
    }

    /**
     * Routes a row tap by its key to the matching dialog, then revalidates after every tap and
     * returns true so the click counts as handled.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, final Preference preference) {
        final String key = preference.getKey();
        final FragmentManager fm = getFragmentManager();

        if (key.equals("photo")) {
            ImagePickDialogFragment photoDialog = new ImagePickDialogFragment();
            // The chosen image arrives in onActivityResult under the dialog's request codes.
            photoDialog.show(getFragmentManager(), this, mTempFile, 1);
        }
        else if (key.equals("nickname")) {
            InputDialogFragment dialog = new InputDialogFragment();
            dialog.show(getFragmentManager(),
                        new InputDialogFragment.OnInputCompleteListener() {

                            @Override
                            public void onInputComplete(String result) {
                                mFetch.name = result;
                                preference.setSummary(result);
                            }
                        },
                        getString(R.string.hint_pet_name),
                        R.string.button_done,
                        mFetch.name,
                        6);
        }
        else if (key.equals("gender")) {
            // Checked maps to FEMALE and unchecked to MALE, the same mapping readDefaultData and
            // showPetInfo use.
            mFetch.gender = ((CheckBoxPreference) findPreference("gender")).isChecked() ? Gender.FEMALE.value : Gender.MALE.value;
        }
        else if (key.equals("type")) {
            // The tag lookup stops a second tap from stacking another picker while one is shown;
            // state, location and birthday use the same guard.
            if (fm.findFragmentByTag("type") == null) {
                ((DialogFragment)PetTypePickerFragment.getFragment(getActivity(), this)).show(fm, "type");
            }
        }
        else if (key.equals("state")) {
            if (fm.findFragmentByTag("state") == null) {
                ((DialogFragment)PetStatePickerFragment.getFragment(getActivity(), this)).show(fm, "state");
            }
        }
        else if (key.equals("location")) {
            if (fm.findFragmentByTag("location") == null) {
                ((DialogFragment)LocationPickerFragment.getFragment(getActivity(), this)).show(fm, "location");
            }
        }
        else if (key.equals("birthday")) {
            if (fm.findFragmentByTag("birthday") == null) {
                ((DialogFragment)BirthdayPickerFragment.getFragment(getActivity(), this)).show(fm, "birthday");
            }
        }
        else if (key.equals("skill")) {
            InputDialogFragment dialog = new InputDialogFragment();
            dialog.show(getFragmentManager(),
                        new InputDialogFragment.OnInputCompleteListener() {

                            @Override
                            public void onInputComplete(String result) {
                                mFetch.skill = result;
                                preference.setSummary(result);
                            }
                        },
                        getString(R.string.hint_pet_skill),
                        R.string.button_done,
                        mFetch.skill,
                        30);
        }

        // Also refreshes closeLevel from the rating bar and copies any pending selections into the
        // fetch.
        validateInput();

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both handled cases end in appendImage, which decodes each URI through mSaveImage; a
        // cancelled pick leaves the current photo unchanged.
        switch (requestCode) {
            // photo taken with the camera into the temp file
            case ImagePickDialogFragment.REQUEST_CODE_CAPTURE_IMAGE:
                if (Activity.RESULT_OK == resultCode) {
                    ArrayList<Uri> uris = new ArrayList<Uri>();

                    // The camera wrote into mTempFile, so that same file is loaded back and then
                    // overwritten with the compressed copy.
                    uris.add(Uri.fromFile(mTempFile));

                    appendImage(uris);
                }
                break;
            // images picked from the gallery
            case ImagePickDialogFragment.REQUEST_CODE_PICK_IMAGE:
                if (Activity.RESULT_OK == resultCode) {
                    ArrayList<Uri> selectedImages = MultiChoiceGalleryHelper.getSelectedImagesFromIntent(data);

                    appendImage(selectedImages);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Single Glide target for all photo loads. It requests a 640x640 bitmap, writes it as JPEG at
     * quality 50 over mTempFile and shows it in the photo row. Only then does it set mFetch.file,
     * which is what unlocks the finish button. Each delivered bitmap overwrites the same file, so
     * one photo is kept.
     */
    private SimpleTarget<Bitmap> mSaveImage = new SimpleTarget<Bitmap>(640, 640) {
        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            try {
                FileOutputStream out = new FileOutputStream(mTempFile);

                resource.compress(Bitmap.CompressFormat.JPEG,
                                  50,
                                  out);
                out.close();

                ImagePreference fileUploadPreference = (ImagePreference)
                        findPreference("photo");

                fileUploadPreference.setImage(new BitmapDrawable(resource));

                mFetch.file = mTempFile;

                validateInput();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onPetTypeSelected(PetClassType classType, PetType type) {
        mPetClassTypeResult = classType;
        mPetTypeResult = type;

        Preference preference = findPreference("type");

        preference.setSummary(type.name);

        validateInput();
    }

    @Override
    public void onPetStateSelected(State selectedState) {
        mStateResult = selectedState;

        Preference preference = findPreference("state");

        preference.setSummary(selectedState.label);

        validateInput();
    }

    @Override
    public void onLoacatonSelected(Province province, City city) {
        mProvinceResult = province;
        mCityResult = city;

        Preference preference = findPreference("location");

        preference.setSummary((province.name.equals(city.name)) ? province.name : province.name + city.name);

        validateInput();
    }

    @Override
    public void onBirthdaySelected(String birthday) {
        // The birthday arrives already formatted and goes straight into the fetch, unlike the
        // picker objects, which are held as pending fields.
        mFetch.birthday = birthday;

        Preference preference = findPreference("birthday");

        preference.setSummary(birthday);

        validateInput();
    }

    /**
     * Syncs the form into mFetch and enables the finish item only when four conditions hold. A
     * photo file must be set and the name must pass checkLength with a minimum of 1. classType,
     * state and city must be nonzero. The birthday must be non-null. The type code itself is not
     * checked.
     */
    private void validateInput() {
        // The rating is truncated, so 3.5 becomes 3.
        mFetch.closeLevel = (int) ((RatingBarPreference) findPreference("closeLevel")).getRating();

        if (mPetClassTypeResult != null) {
            mFetch.classType = mPetClassTypeResult.code;
        }

        if (mPetTypeResult != null) {
            mFetch.type = mPetTypeResult.code;
        }

        if (mStateResult != null) {
            mFetch.state = mStateResult.code;
        }

        if (mProvinceResult != null) {
            mFetch.province = mProvinceResult.code;
        }

        if (mCityResult != null) {
            mFetch.city = mCityResult.code;
        }

        mActivity.getNavigationBar()
                 .setNavigationItemEnable(NavigationBar.NavigationBarItem.SECONDARY_NAVIGATION_ITEM,
                                          mFetch.file != null
                                          && Preconditions.checkLength(mFetch.name, 1, Integer.MAX_VALUE)
                                          && 0 != mFetch.classType
                                          && 0 != mFetch.state
                                          && 0 != mFetch.city
                                          && mFetch.birthday != null
                                         );
    }

    @Override
    public void onNavigationItemClick(NavigationBar.NavigationBarItem item) {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ((BaseActivity)getActivity()).showNotification(R.drawable.ic_failed,
                                                           R.string.network_unconnection);
            return;
        }

        if (item == NavigationBar.NavigationBarItem.SECONDARY_NAVIGATION_ITEM) {
            validateInput();

            // This is an android.app PreferenceFragment, so the submit runs on the host's support
            // LoaderManager.
            mActivity.getSupportLoaderManager()
                     .restartLoader(0, null, this);
        }
    }

    @Override
    public Loader<AddOrEditPetResult> onCreateLoader(int id, Bundle args) {
        mActivity.showLoadingIndicator();

        return new RemoteAsyncTaskLoader<AddOrEditPetResult>(mActivity,
                                                             mFetch,
                                                             new AddOrEditPetParser(mActivity));
    }

    @Override
    public void onLoadFinished(Loader<AddOrEditPetResult> loader,
                               AddOrEditPetResult result) {
        mActivity.hideLoadingIndicator();

        if (result == null) {
            mActivity.showNotification(R.drawable.ic_failed,
                                       R.string.notification_connection_error);
            return;
        }

        if (result.success) {
            Intent data = new Intent();

            data.putExtra(EXTRA_PET_ID, result.id);

            mActivity.setResult(Activity.RESULT_OK,
                                data);

            // For state code 3 the activity is not finished here. A PetResult is assembled from
            // the submitted values and handed to AdoptDialogFragment, which finishes the activity
            // when either of its buttons is pressed.
            if (mFetch.state == 3) {
                PetResult pet = new PetResult();

                pet.address = mFetch.address;

                // If the stored birthday fails to parse, the error is printed and pet.birthday
                // keeps its default value.
                try {
                    pet.birthday = Constants.DATE_FORMATE.parse(mFetch.birthday)
                            .getTime();
                }
                catch (ParseException e) {
                    e.printStackTrace();
                }

                pet.cityCode = mFetch.city;
                pet.gender = (mFetch.gender == Gender.MALE.value) ? Gender.MALE : Gender.FEMALE;
                pet.intimacy = mFetch.closeLevel;
                pet.name = mFetch.name;
                // The thumbnail is the local temp file path rather than a remote name.
                pet.thumbnail = mTempFile.getPath();
                pet.petType = mAccessor.queryPetTypeById(mFetch.type).name;
                pet.petClassType = mAccessor.queryPetClassTypeById(mFetch.classType).name;
                // Replaces the address with the location row's summary, the same province-and-city
                // text shown on screen.
                pet.address = findPreference("location").getSummary().toString();
                pet.petTypeCode = mFetch.type;
                pet.petClassTypeCode = mFetch.classType;
                pet.state = mFetch.state;
                pet.provinceCode = mFetch.province;
                pet.skill = mFetch.skill;

                AdoptDialogFragment dialog = new AdoptDialogFragment();

                dialog.show(getFragmentManager(), pet);
            }
            else {
                mActivity.finish();
            }
        }
        else {
            mActivity.showNotification(R.drawable.ic_failed,
                                       result.errorMessage);
        }
    }

    @Override
    public void onLoaderReset(Loader<AddOrEditPetResult> loader) {
    }

    /**
     * Fills every row and its matching fetch field from the pet being edited. The photo is
     * downloaded at 200x200 into mSaveImage. mFetch.file is therefore set only after that download
     * has been written to the temp file, and until then validateInput keeps the finish button
     * disabled.
     */
    private void showPetInfo(PetResult pet) {
        if (pet != null) {
            Glide.with(mActivity)
                 .load(String.format("http://gateway.example/pic?pic=http://images.example/pet/%s&width=%s&height=%s",
                                     pet.thumbnail,
                                     200,
                                     200))
                 .asBitmap()
                 .into(mSaveImage);

            Preference nickname = findPreference("nickname");

            nickname.setSummary(pet.name);
            mFetch.name = pet.name;

            CheckBoxPreference sex = (CheckBoxPreference) findPreference("gender");

            sex.setChecked(pet.gender == Gender.FEMALE);
            mFetch.gender = pet.gender.value;

            Preference type = findPreference("type");

            type.setSummary(pet.petType);
            mFetch.type = pet.petTypeCode;
            mFetch.classType = pet.petClassTypeCode;

            Preference state = findPreference("state");

            state.setSummary(mAccessor.queryStateById(pet.state).label);
            mFetch.state = pet.state;

            Preference location = findPreference("location");

            Province p = mAccessor.queryProvinceById(pet.provinceCode);
            City c = mAccessor.queryCityById(pet.cityCode);

            // Same rule as in onLoacatonSelected for equal province and city names.
            location.setSummary((p.name.equals(c.name)) ? c.name : p.name + c.name);
            mFetch.city = pet.cityCode;
            mFetch.province = pet.provinceCode;

            Preference birthday = findPreference("birthday");

            // pet.birthday is a millisecond value, formatted with the same DATE_FORMATE used for
            // the default and the picker result.
            birthday.setSummary(Constants.DATE_FORMATE.format(pet.birthday));
            mFetch.birthday = Constants.DATE_FORMATE.format(pet.birthday);

            Preference skill = findPreference("skill");

            skill.setSummary(pet.skill);
            mFetch.skill = pet.skill;

            RatingBarPreference closeLevel = (RatingBarPreference) findPreference("closeLevel");

            closeLevel.setRating(pet.intimacy);
            mFetch.closeLevel = pet.intimacy;

            validateInput();
        }
    }

    /**
     * Glide.with(this) ties the loads to this fragment's lifecycle; every URI goes to the same
     * mSaveImage target.
     */
    private void appendImage(ArrayList<Uri> chosenUri) {
        RequestManager requestManager = Glide.with(this);

        for (Uri image : chosenUri) {
            requestManager.load(image)
                          .asBitmap()
                          .into(mSaveImage);
        }
    }
}
