/*
 * Lets the signed-in user edit their profile: photo, nickname, city, birthday and gender. Setting
 * the layout triggers onContentChanged, which wires the views. It then fills them from the
 * session's cached account details or, when those are missing or marked failed, from an
 * AccountDetailFetch loader. Each picker or dialog writes its choice both to a view and to the
 * shared updateUserFetch, so that object gathers the pending edits. The navigation bar's finish
 * button sends it through a second loader under the same id; on success the cached details are
 * marked stale and the screen closes.
 */
package com.jd.pet.ui.activity;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renribex.net.loader.RemoteAsyncTaskLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jd.pet.R;
import com.jd.pet.constants.Constants;
import com.jd.pet.database.model.City;
import com.jd.pet.database.model.Province;
import com.jd.pet.fetch.AccountDetailFetch;
import com.jd.pet.fetch.UpdateUserFetch;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.navigationbar.NavigationBarImpl;
import com.jd.pet.parser.AccountDetailParser;
import com.jd.pet.parser.ResultsParser;
import com.jd.pet.result.AccountDetailResult;
import com.jd.pet.result.Result;
import com.jd.pet.session.Session;
import com.jd.pet.ui.fragment.BirthdayPickerFragment;
import com.jd.pet.ui.fragment.ImagePickDialogFragment;
import com.jd.pet.ui.fragment.InputDialogFragment;
import com.jd.pet.ui.fragment.LocationPickerFragment;
import com.jd.pet.ui.fragment.SupportInputDialogFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import me.evvedor.multichoicegallery.MultiChoiceGalleryHelper;

/**
 * 账号信息
 */
public class UpdateUserActivity extends BaseActivity implements View.OnClickListener,
        NavigationBarImpl.OnNavigationItemClickListener {

    private ImageView userPhoto;
    private TextView userNick, userCity, userBirthday, userJd;
    private CheckBox userSex;
    /**
     * Holds a new file made on each photo tap. The capture result is read from it, and mSaveImage
     * writes the compressed JPEG back into it before attaching it to the fetch.
     */
    private File mTempFile;
    private BaseActivity mActivity;
    private Province mProvinceResult;
    private City mCityResult;
    /**
     * True when the loaded details had no login name, which is when tapping userJd opens the
     * binding screen; only setAccountDetail sets it.
     */
    private static boolean isJd = false;
    /**
     * Holds the pending edits from the pickers, dialogs and setAccountDetail; it is sent as is
     * when finish is tapped.
     */
    private UpdateUserFetch updateUserFetch;
    /**
     * Carries only the session token; accountCallBack uses it when no usable cached details exist.
     */
    private AccountDetailFetch accountDetailFetch;


    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, UpdateUserActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView calls onContentChanged, so the views are bound and the first load starts
        // here, before onCreate returns.
        setContentView(R.layout.activity_update_user);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        NavigationBar navigationBar = getNavigationBar();
        navigationBar.setNavigationActionMode(NavigationBar.NAVIGATION_ACTION_MODE_BACK);
        navigationBar.setTitle(R.string.label_account_user);
        navigationBar.setSecondaryNavigationButtonText(R.string.navigation_finish);
        // Lets the anonymous listeners and loader callbacks reach the activity without a qualified
        // this.
        mActivity = this;
        bindEvent();
    }

    private void bindEvent() {
        userPhoto = (ImageView) findViewById(R.id.user_photo);
        userJd = (TextView) findViewById(R.id.user_jd);
        userJd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the binding screen only when the last loaded details had no login name.
                if (isJd) {
                    startActivity(new Intent(mActivity, AccountBindActivity.class));
                }
            }
        });
        userNick = (TextView) findViewById(R.id.user_nick);
        userCity = (TextView) findViewById(R.id.user_city);
        userBirthday = (TextView) findViewById(R.id.user_birthday);
        userSex = (CheckBox) findViewById(R.id.user_sex);

        // Created before the listeners below are attached, since they and setAccountDetail all
        // write into it.
        updateUserFetch = new UpdateUserFetch(this);

        userPhoto.setOnClickListener(this);
        // Registered before setAccountDetail runs, so that method's setChecked call also reaches
        // this listener whenever it flips the box.
        userSex.setOnCheckedChangeListener(genderChangeListener);
        userNick.setOnClickListener(this);
        userBirthday.setOnClickListener(this);
        userCity.setOnClickListener(this);

        String token = Session.instance(mActivity).token;
        accountDetailFetch = new AccountDetailFetch(mActivity);
        accountDetailFetch.token = token;
        AccountDetailResult result = Session.instance(this).accountDetail;
        // A cached result with success false, as left after a successful update, forces a fresh
        // fetch.
        if (result != null && result.success) {
            setAccountDetail(result);
        } else {
            showLoadingIndicator();
            // restartLoader drops any loader already under id 0 and creates a new one from
            // accountCallBack.
            getSupportLoaderManager().restartLoader(0, null, accountCallBack);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The picked image is read back from mTempFile. Both branches run only on RESULT_OK,
            // decode at most 500x500, and hand the bitmap to mSaveImage.
            case ImagePickDialogFragment.REQUEST_CODE_CAPTURE_IMAGE:
                if (RESULT_OK == resultCode) {
                    Glide.with(this)
                            .load(Uri.fromFile(mTempFile))
                            .asBitmap()
                            .override(500, 500)
                            .into(mSaveImage);
                }
                break;
            case ImagePickDialogFragment.REQUEST_CODE_PICK_IMAGE:
                if (RESULT_OK == resultCode) {
                    Glide.with(this)
                            .load(MultiChoiceGalleryHelper.getSelectedImagesFromIntent(data).get(0))
                            .asBitmap()
                            .override(500, 500)
                            .into(mSaveImage);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        FragmentManager fragmentManager = getFragmentManager();
        if (R.id.user_photo == id) {
            // Named after the current time in milliseconds, so each tap gets a new file in the
            // temp directory.
            mTempFile = new File(Constants.TEMP_DIRECTORY, String.valueOf(System.currentTimeMillis()));
            ImagePickDialogFragment dialogFragment = new ImagePickDialogFragment();
            dialogFragment.show(getFragmentManager(), this, mTempFile, 1);
        } else if (R.id.user_city == id) {
            // The tag check keeps a second picker from opening if the row is tapped again while
            // one is showing.
            if (fragmentManager.findFragmentByTag("user_city") == null) {
                DialogFragment fragment = (DialogFragment) LocationPickerFragment.getFragment(this, onLocationSelectedListener);
                fragment.show(getFragmentManager(), "user_city");
            }
        } else if (R.id.user_birthday == id) {
            // Same tag guard as the city picker.
            if (fragmentManager.findFragmentByTag("user_birthday") == null) {
                DialogFragment fragment = (DialogFragment) BirthdayPickerFragment.getFragment(this, onBirthdaySelectedListener);
                fragment.show(getFragmentManager(), "user_birthday");
            }
        } else if (R.id.user_nick == id) {
            // Shown on the support fragment manager and prefilled with the current label, which is
            // the prompt string when no nick was loaded.
            SupportInputDialogFragment fragment = new SupportInputDialogFragment();
            fragment.show(getSupportFragmentManager(), userNickCompleteListener, getString(R.string.select_user_nick), R.string.button_done, userNick.getText().toString());
        }
    }

    @Override
    public void onNavigationItemClick(NavigationBar.NavigationBarItem item) {
        super.onNavigationItemClick(item);
        switch (item) {
            case PRIMARY_NAVIGATION_ITEM:
                finish();
                break;
            case SECONDARY_NAVIGATION_ITEM:
                // Reads the nick from the fetch rather than the label, so a prompt string shown in
                // the label never counts as a nick.
                String nick = updateUserFetch.nickName;
                if (nick == null || nick.equals("")) {
                    showNotification(R.drawable.ic_failed, R.string.select_user_nick_null);
                } else {
                    // accountCallBack also uses loader id 0; restarting it replaces that loader
                    // with one built by userCallBack, which sends the current updateUserFetch.
                    mActivity.getSupportLoaderManager().restartLoader(0, null, userCallBack);
                }
                break;
        }
    }

    /**
     * Overwrites mTempFile with the bitmap as a JPEG at quality 50. Only then does it show the
     * preview and attach the file to the fetch. If the file cannot be written, both stay unchanged.
     */
    private SimpleTarget<Bitmap> mSaveImage = new SimpleTarget<Bitmap>(640, 640) {

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            try {
                FileOutputStream out = new FileOutputStream(mTempFile);
                resource.compress(Bitmap.CompressFormat.JPEG, 50, out);
                out.close();
                userPhoto.setImageBitmap(resource);
                updateUserFetch.file = mTempFile;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Stores the picked codes as strings in the fetch and builds the label. When both names match
     * only one is shown: province "X" with city "X" gives "X", while "X" with "Y" gives "X-Y".
     */
    private LocationPickerFragment.OnLocationSelectedListener onLocationSelectedListener = new LocationPickerFragment
            .OnLocationSelectedListener() {
        @Override
        public void onLoacatonSelected(Province provinceResult, City cityResult) {
            mProvinceResult = provinceResult;
            mCityResult = cityResult;
            updateUserFetch.province = String.valueOf(mProvinceResult.code);
            updateUserFetch.city = String.valueOf(mCityResult.code);
            String provinceName = mProvinceResult.name;
            String cityName = mCityResult.name;
            if (provinceName.equals(cityName)) {
                userCity.setText(mCityResult.name);
            } else {
                userCity.setText(mProvinceResult.name + "-" + mCityResult.name);
            }

        }
    };

    private BirthdayPickerFragment.OnBirthdaySelectedListener onBirthdaySelectedListener =
            new BirthdayPickerFragment.OnBirthdaySelectedListener() {
                @Override
                public void onBirthdaySelected(String dateStr) {
                    updateUserFetch.birthday = dateStr;
                    userBirthday.setText(dateStr);
                }
            };

    private InputDialogFragment.OnInputCompleteListener userNickCompleteListener = new InputDialogFragment.OnInputCompleteListener() {
        @Override
        public void onInputComplete(String input) {
            // Checks run on the raw input: empty is rejected first, then anything over 10
            // characters, spaces included, so " abcdefghij" (11) fails though it trims to 10.
            if (input == null || input.equals("")) {
                showNotification(R.drawable.ic_failed, R.string.select_user_nick_null);
            } else if (input != null && input.length() > 10) {
                showNotification(R.drawable.ic_failed, R.string.select_user_nick_pass_limit);
            } else {
                // Trimming comes after the checks, so input of only spaces passes and stores an
                // empty nick, which the finish button then rejects.
                String nick = input.trim();
                userNick.setText(nick);
                updateUserFetch.nickName = nick;
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener genderChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checked maps to 0 and unchecked to 1. This matches setAccountDetail, where 1 clears
            // the box and any other value checks it.
            updateUserFetch.userSex = isChecked ? 0 : 1;
        }
    };

    private LoaderManager.LoaderCallbacks<Result> userCallBack = new LoaderManager.LoaderCallbacks<Result>() {
        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            // The indicator is shown here because the submit path, unlike the first load, does not
            // show it before restarting the loader.
            showLoadingIndicator();
            return new RemoteAsyncTaskLoader<>(
                    mActivity,
                    updateUserFetch,
                    new ResultsParser(mActivity));
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result data) {
            hideLoadingIndicator();
            // A null result only hides the indicator and leaves the screen open with no message.
            if (data != null) {
                if (data.success) {
                    showNotification(R.drawable.ic_success, R.string.user_update_success);
                    // Marking the cached details stale makes the next visit refetch them instead
                    // of showing the old values, while screens above home still read them.
                    Session.instance(UpdateUserActivity.this).accountDetail.success = false;
                    mActivity.finish();
                } else {
                    showNotification(R.drawable.ic_failed, data.errorMessage);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }
    };

    private LoaderManager.LoaderCallbacks<AccountDetailResult> accountCallBack = new LoaderManager.LoaderCallbacks<AccountDetailResult>() {
        @Override
        public Loader<AccountDetailResult> onCreateLoader(int id, Bundle args) {
            return new RemoteAsyncTaskLoader<>(
                    mActivity,
                    accountDetailFetch,
                    new AccountDetailParser(mActivity));
        }

        @Override
        public void onLoadFinished(Loader<AccountDetailResult> loader, AccountDetailResult data) {
            // bindEvent showed the indicator before this load started.
            hideLoadingIndicator();
            if (data != null) {
                if (data.success) {
                    setAccountDetail(data);
                } else {
                    showNotification(R.drawable.ic_failed, data.errorMessage);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<AccountDetailResult> loader) {

        }
    };

    /**
     * Fills the form from loaded details and seeds updateUserFetch with the nick, area codes and
     * sex, so a submit without edits sends them back. Empty or null text fields show a prompt
     * string instead; for the nick, the fetch is then left unchanged.
     */
    private void setAccountDetail(AccountDetailResult data) {
        // Glide loads iconUrl straight into the photo view; only the picker path sets
        // updateUserFetch.file.
        Glide.with(this).load(data.iconUrl).into(userPhoto);

        String userNickStr = data.nickName;
        if (userNickStr == null || userNickStr.equals("")) {
            userNick.setText(R.string.select_user_nick);
        } else {
            userNick.setText(userNickStr);
            updateUserFetch.nickName = userNickStr;
        }

        String userAddress = data.address;
        if (userAddress == null || userAddress.equals("")) {
            userCity.setText(R.string.select_user_city);
        } else {
            userCity.setText(userAddress);
        }
        // The area codes are copied even when the address is empty, so the fetch may carry null
        // codes.
        updateUserFetch.city = data.areaCode;
        updateUserFetch.province = data.areaCodeRoot;

        String loginName = data.loginName;
        // With no login name, the bind prompt is shown and the userJd shortcut to the binding
        // screen is enabled.
        if (loginName == null || loginName.equals("")) {
            userJd.setText(R.string.select_user_jd);
            isJd = true;
        } else {
            isJd = false;
            userJd.setText(loginName);

        }

        String birthday = data.birthday;
        if (birthday == null || birthday.equals("")) {
            userBirthday.setText(R.string.select_user_birthday);
        } else {
            userBirthday.setText(birthday);
        }

        int userSexInt = data.userSex;
        updateUserFetch.userSex = userSexInt;
        // 1 clears the box and any other value checks it. setChecked notifies genderChangeListener
        // only when the state changes, which then rewrites userSex from the box: a value of 2
        // becomes 0 if the box was unchecked.
        if (userSexInt == 1) {
            userSex.setChecked(false);
        } else {
            userSex.setChecked(true);
        }
    }
}
