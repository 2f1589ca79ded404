/*
 * Drives the account tab of the home screen. It shows either a signed-in panel filled from a
 * remote account-detail load or a signed-out panel with sign-in and sign-up links, and it routes
 * taps to the matching activities. onCreateView keeps the host activity, onActivityCreated wires
 * every view and listener, and each onResume picks a panel from the session token and restarts the
 * detail loader. Three loaders on the host's loader manager share the work: id 0 fetches account
 * details, id 1 resolves a scanned QR sign to a user, and id 2 uploads a new avatar. Static flags
 * hold the chosen panel, the loaded state, the last nickname and the QR image address across
 * fragment instances.
 */
package com.jd.pet.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renribex.net.loader.RemoteAsyncTaskLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jd.pet.R;
import com.jd.pet.constants.Constants;
import com.jd.pet.database.DatabaseAccessor;
import com.jd.pet.database.model.Cache;
import com.jd.pet.fetch.AccountDetailFetch;
import com.jd.pet.fetch.UpdateUserFetch;
import com.jd.pet.fetch.UserSignFetch;
import com.jd.pet.parser.AccountDetailJsonReader;
import com.jd.pet.parser.AccountDetailParser;
import com.jd.pet.parser.ResultsParser;
import com.jd.pet.parser.UserSignParser;
import com.jd.pet.result.AccountDetailResult;
import com.jd.pet.result.Result;
import com.jd.pet.result.UserSignResult;
import com.jd.pet.session.Session;
import com.jd.pet.ui.activity.AccountBindActivity;
import com.jd.pet.ui.activity.AccountSetupActivity;
import com.jd.pet.ui.activity.BaseActivity;
import com.jd.pet.ui.activity.HomeActivity;
import com.jd.pet.ui.activity.MasterCardActivity;
import com.jd.pet.ui.activity.MessagesActivity;
import com.jd.pet.ui.activity.MipcaCaptureActivity;
import com.jd.pet.ui.activity.SearchPetActivity;
import com.jd.pet.ui.activity.SignInActivity;
import com.jd.pet.ui.activity.SignUpActivity;
import com.jd.pet.ui.activity.UpdateUserActivity;
import com.jd.pet.ui.activity.UserCollectActivity;
import com.jd.pet.ui.activity.UserFollowActivity;
import com.jd.pet.ui.activity.UserReleaseActivity;
import com.jd.pet.utils.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AccountFragment extends Fragment implements OnClickListener {

    /**
     * Host activity, cast to BaseActivity in onCreateView. It is also cast to HomeActivity when
     * the notification flag is set, so the fragment works only inside a HomeActivity.
     */
    private BaseActivity mActivity;
    // 消息
    private TextView accountMessageCount;
    // 发布
    private TextView accountReleaseCount;
    // 关注
    private TextView accountFollowCount;
    // 收藏
    private TextView accountCollectCount;
    // 已登录
    private LinearLayout accountUserExist1;
    /**
     * Second signed-in block; tapping it opens account binding only while isJd is true.
     */
    private LinearLayout accountUserExist2;

    // 未登录
    private LinearLayout accountUserNoExist;

    // 消息
    private LinearLayout accountMessage;
    // 发布
    private LinearLayout accountRelease;
    // 关注
    private LinearLayout accountFollow;
    // 收藏
    private LinearLayout accountCollect;

    /**
     * Fetch for loader 0; onResume copies the session token into it before each restart.
     */
    private AccountDetailFetch accountDetailFetch;
    /**
     * Fetch for loader 2; mTarget fills in its file and nickname just before the upload starts.
     */
    private UpdateUserFetch updateUserFetch;

    // 用户头像
    private ImageView accountUserPic;
    // 用户基本信息
    private LinearLayout accountUser;
    // 昵称
    private TextView accountNickname;
    // 地址
    private TextView accountLocation;
    // 二维码
    private ImageView accountQrCode;
    // 登录账号
    private TextView accountJd;
    // 是否需要绑定账号
    private static boolean isJd = false;

    /**
     * Set by accountUserExist and cleared by accountUserNoExist. onResume shows the signed-in
     * panel only while this is false, so the panel switch runs once per sign-in state rather than
     * on every resume.
     */
    private static boolean isLoad = false;
    /**
     * Mirror of isLoad for the signed-out panel. The two are never both true, and bindEvent clears
     * both for a new view.
     */
    private static boolean isNoLoad = false;

    /**
     * QR image address from the last successful detail load, handed to the dialog opened from the
     * QR icon; it stays null until a load succeeds.
     */
    private static String accountQrCodeUrl;

    /**
     * Nickname from the last detail load, resent with every avatar upload; mTarget substitutes the
     * label_null string while it is still null.
     */
    private static String nickName;
    
    /**
     * True only after setAccountDetail has shown a result, fresh or cached. The avatar, profile
     * and QR taps do nothing while it is false.
     */
    private static boolean isAccount = false;

    /**
     * Callbacks for loader 0: each restart builds a new remote loader from accountDetailFetch and
     * parses the reply with AccountDetailParser.
     */
    private LoaderManager.LoaderCallbacks<AccountDetailResult> accountDetailCallBack = new LoaderManager.LoaderCallbacks<AccountDetailResult>() {
        @Override
        public Loader<AccountDetailResult> onCreateLoader(int id, Bundle args) {
            return new RemoteAsyncTaskLoader<AccountDetailResult>(mActivity, accountDetailFetch, new AccountDetailParser(mActivity));
        }

        @Override
        public void onLoadFinished(Loader<AccountDetailResult> loader, AccountDetailResult result) {
            // Cleared before the result is examined; only the setAccountDetail paths below set it
            // again, so a failed load locks the profile taps.
            isAccount = false;
            if (null != result) {
                if (result.success) {
                    setAccountDetail(result);
                } else {
                    // The error code user_null_fail signs the local session out and replaces the
                    // account view with the signed-out panel. Any other error only shows the
                    // server's message and leaves the panel as it is.
                    if (result.errorCode.equals("user_null_fail")) {
                    	Session.instance(mActivity).signOut();
                        accountUserNoExist();
                        mActivity.showNotification(R.drawable.ic_failed, R.string.user_not_sign_in);
                    } else {
                        mActivity.showNotification(R.drawable.ic_failed, result.errorMessage);
                    }
                }
            } else {
                // 网络请求失败时使用缓存数据
                Cache cache = DatabaseAccessor.instance(getActivity()).queryCacheByUrl("account_detail_data");
                if (null != cache) {
                    String data = cache.response;
                    // The cached reply is decrypted and parsed like a live one. Only a successful
                    // parse is shown, and the return skips the signed-out fallback below.
                    AccountDetailResult accountDetailResult = AccountDetailJsonReader.instance().parseDecryptResult(data);
                    if (null != accountDetailResult && accountDetailResult.success) {
                        setAccountDetail(accountDetailResult);
                        return;
                    }
                }
                // Reached when there is no cache entry or it does not parse as a success, so the
                // signed-out panel appears even though the session still holds a token.
                accountUserNoExist();
            }
        }

        @Override
        public void onLoaderReset(Loader<AccountDetailResult> loader) {

        }
        
        // Fills the signed-in panel from a result and stores it on the session as accountDetail,
        // which the avatar upload later updates. It also sets isAccount, which makes the profile
        // taps active.
        private void setAccountDetail(AccountDetailResult result) {
            isAccount = true;
            
            Session session = Session.instance(mActivity);
            session.accountDetail = result;

            ((HomeActivity) mActivity).setHasNotification(Integer.valueOf(result.userMessageCount) > 0);
            
            // 用户头像
            String iconUrl = result.iconUrl;
            // A null or empty icon address shows the bundled no-avatar image without a load.
            // Otherwise Glide shows that image while loading, and dontAnimate skips the fade into
            // the fetched picture.
            if (null != iconUrl && !iconUrl.equals("")) {
                Glide.with(getActivity()).load(iconUrl).placeholder(R.drawable.user_no_avatar).dontAnimate()
                        .into(accountUserPic);
            } else {
                accountUserPic.setImageResource(R.drawable.user_no_avatar);
            }
            // 二维码
            accountQrCodeUrl = result.dimensionUrl;
            // 昵称
            accountNickname.setText(result.nickName);
            // 性别
            int userSex = result.userSex;
            // 1 picks the male icon and 0 the female icon; any other value leaves the nickname's
            // drawable as it was. setBounds is needed because setCompoundDrawables draws with the
            // drawable's own bounds, which start empty.
            if (1 == userSex) {
                Drawable sex = getResources().getDrawable(R.drawable.account_icon_male);
                sex.setBounds(0, 0, sex.getMinimumWidth(), sex.getMinimumHeight());
                accountNickname.setCompoundDrawables(sex, null, null, null);
            } else if (0 == userSex) {
                Drawable sex = getResources().getDrawable(R.drawable.account_icon_female);
                sex.setBounds(0, 0, sex.getMinimumWidth(), sex.getMinimumHeight());
                accountNickname.setCompoundDrawables(sex, null, null, null);
            }
            
            nickName = result.nickName;
            // 地址
            accountLocation.setText(result.address);
            // 登录账号
            String loginName = result.loginName;
            // A non-empty login name means the account is already bound, so it is shown and isJd
            // is cleared. Otherwise a prompt string is shown, and isJd makes the second signed-in
            // block open AccountBindActivity.
            if (null != loginName && !loginName.equals(""))
            {
            	isJd = false;
                accountJd.setText(loginName);
            }
            else
            {
                accountJd.setText(R.string.select_user_jd);
                isJd = true;
            }
            // 消息
            accountMessageCount.setText(result.userMessageCount);
            // 发布
            accountReleaseCount.setText(result.userReleaseCount);
            // 关注
            accountFollowCount.setText(result.userFriendCount + "/" + result.userBeFriendCount);
            // 收藏
            accountCollectCount.setText(result.userCollectCount);
        }
    };

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, AccountFragment.class);
        return intent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Wiring happens here rather than in onCreateView because getView() returns the inflated
        // layout only after onCreateView has returned.
        bindEvent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the loaders and listeners; the cast throws if the host is not a BaseActivity.
        mActivity = (BaseActivity) getActivity();
        // With attachToRoot false, the fragment manager adds the view to the container itself.
        return inflater.inflate(R.layout.fragment_account, container, false);
    }

    private void bindEvent() {
    	
    	// A new view shows the layout file's default, so its first onResume applies the layout again.
    	isLoad = isNoLoad = false;
    	// The file is named after the current time in milliseconds under TEMP_DIRECTORY. The
    	// camera writes into it, and mTarget later overwrites it with the compressed avatar; every
    	// avatar change on this view reuses the same file.
    	mTempFile = new File(Constants.TEMP_DIRECTORY, String.valueOf(System.currentTimeMillis()));
    	
        // 消息
        accountMessageCount = (TextView) getView().findViewById(R.id.account_message_count);
        // 发布
        accountReleaseCount = (TextView) getView().findViewById(R.id.account_release_count);
        // 关注
        accountFollowCount = (TextView) getView().findViewById(R.id.account_follow_count);
        // 收藏
        accountCollectCount = (TextView) getView().findViewById(R.id.account_collect_count);

        // 已登录
        accountUserExist1 = (LinearLayout) getView().findViewById(R.id.account_user_exist1);
        accountUserExist2 = (LinearLayout) getView().findViewById(R.id.account_user_exist2);
        // 未登录
        accountUserNoExist = (LinearLayout) getView().findViewById(R.id.account_user_no_exist);

        // 消息
        accountMessage = (LinearLayout) getView().findViewById(R.id.account_message);
        // 发布
        accountRelease = (LinearLayout) getView().findViewById(R.id.account_release);
        // 关注
        accountFollow = (LinearLayout) getView().findViewById(R.id.account_follow);
        // 收藏
        accountCollect = (LinearLayout) getView().findViewById(R.id.account_collect);

        // Both fetches are rebuilt for each view. The detail fetch gets its token in onResume, and
        // the upload fetch gets its file and nickname in mTarget.
        updateUserFetch = new UpdateUserFetch(mActivity);
        accountDetailFetch = new AccountDetailFetch(mActivity);

        // 用户头像
        accountUserPic = (ImageView) getView().findViewById(R.id.account_userPic);
        // 用户基本信息
        accountUser = (LinearLayout) getView().findViewById(R.id.account_user);
        // 昵称
        accountNickname = (TextView) getView().findViewById(R.id.account_nickname);
        // 地址
        accountLocation = (TextView) getView().findViewById(R.id.account_location);
        // 二维码
        accountQrCode = (ImageView) getView().findViewById(R.id.account_qrCode);
        // 登录账号
        accountJd = (TextView) getView().findViewById(R.id.account_jd);

        // 更换头像
        accountUserPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Ignored until account details are shown; without a network a notice appears
            	// instead of the dialog. The dialog receives this fragment and mTempFile, and its
            	// result returns through onActivityResult under the capture or pick request code.
            	if (isAccount) {
            		if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            			mActivity.showNotification(R.drawable.ic_failed, R.string.network_unconnection);
            		} else {
            			SupportImagePickerDialogFragment dialogFragment = new SupportImagePickerDialogFragment();
                        dialogFragment.show(getFragmentManager(), AccountFragment.this, mTempFile, 1);
            		}
            	}
                
            }
        });
        // 基本信息
        accountUser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Same guard as the avatar: details must be shown and the network up before the
            	// profile editor opens.
            	if (isAccount) {
            		if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            			mActivity.showNotification(R.drawable.ic_failed, R.string.network_unconnection);
            		} else {
            			startActivity(UpdateUserActivity.getIntent(mActivity));
            		}
            	}
            }
        });
        // 二维码
        accountQrCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (isAccount) {
            		if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            			mActivity.showNotification(R.drawable.ic_failed, R.string.network_unconnection);
            		} else {
            			DimensionalCodeConfirmDialogFragment dialogFragment = new DimensionalCodeConfirmDialogFragment();
                        // The dialog shows the address saved by the last detail load; it is null
                        // if none has succeeded.
                        dialogFragment.imageUrl = accountQrCodeUrl;
                        dialogFragment.show(getFragmentManager(), "account_qrCode");
            		}
            	}
                
            }
        });

        accountUserExist2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setAccountDetail sets isJd to true only when the login name is empty, so taps
                // here do nothing for bound accounts or before details load.
                if (isJd) {
                	if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            			mActivity.showNotification(R.drawable.ic_failed, R.string.network_unconnection);
            		} else {
            			startActivity(new Intent(getActivity(), AccountBindActivity.class));
            		}
                }
            }
        });

        accountMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// These four entries check the session token instead of isAccount, so they stay
            	// usable when the detail load failed but the user is signed in. A null or empty
            	// token shows the sign-in-required notice.
            	String token = Session.instance(mActivity).token;
            	if (null != token && !token.equals("")) {
            		if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            			mActivity.showNotification(R.drawable.ic_failed, R.string.network_unconnection);
            		} else {
            			startActivity(MessagesActivity.getIntent(mActivity));
            		}
            	} else {
            		mActivity.showNotification(R.drawable.ic_failed, R.string.notification_sign_in_required);
            	}
            }
        });

        accountRelease.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Same token and network checks as the message entry, opening the user's releases.
            	String token = Session.instance(mActivity).token;
            	if (null != token && !token.equals("")) {
            		if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            			mActivity.showNotification(R.drawable.ic_failed, R.string.network_unconnection);
            		} else {
            			startActivity(UserReleaseActivity.getIntent(mActivity));
            		}
            	} else {
            		mActivity.showNotification(R.drawable.ic_failed, R.string.notification_sign_in_required);
            	}
            }
        });

        accountFollow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Same checks, opening the follow list.
            	String token = Session.instance(mActivity).token;
            	if (null != token && !token.equals("")) {
            		if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            			mActivity.showNotification(R.drawable.ic_failed, R.string.network_unconnection);
            		} else {
            			startActivity(UserFollowActivity.getIntent(mActivity));
            		}
            	} else {
            		mActivity.showNotification(R.drawable.ic_failed, R.string.notification_sign_in_required);
            	}
            }
        });

        accountCollect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Same checks, opening the user's collection.
            	String token = Session.instance(mActivity).token;
            	if (null != token && !token.equals("")) {
            		if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            			mActivity.showNotification(R.drawable.ic_failed, R.string.network_unconnection);
            		} else {
            			startActivity(UserCollectActivity.getIntent(mActivity));
            		}
            	} else {
            		mActivity.showNotification(R.drawable.ic_failed, R.string.notification_sign_in_required);
            	}
            }
        });

        accountScanning = (ImageView) getView().findViewById(R.id.account_scanning);
        accountScanning.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, MipcaCaptureActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The scanner's result comes back to onActivityResult under SCANNIN_GREQUEST_CODE;
                // no sign-in or network check is made before scanning.
                startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
            }
        });

        accountSearch = (ImageView) getView().findViewById(R.id.account_search);
        accountSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Search requires a network. The setup icon below opens its activity without any
            	// check.
            	if (!NetworkUtil.isNetworkAvailable(mActivity)) {
        			mActivity.showNotification(R.drawable.ic_failed, R.string.network_unconnection);
        		} else {
        			startActivity(SearchPetActivity.getIntent(mActivity));
        		}
            }
        });

        accountSetUp = (ImageView) getView().findViewById(R.id.account_setup);
        accountSetUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, AccountSetupActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Required by the OnClickListener interface; each view gets its own anonymous listener in
     * bindEvent instead.
     */
    @Override
    public void onClick(View v) {

    }
    
    /**
     * Looked up and wired by accountUserNoExist each time the signed-out panel is shown.
     */
    private TextView accountLogin;
  
    private TextView accountRegister;

    private ImageView accountScanning;
  
    private ImageView accountSearch;

    private ImageView accountSetUp;
    
    /**
     * Request code for the scanner and also the id of the sign lookup loader. Switch cases need
     * distinct constants, so the picker request codes cannot also be 1.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;
    
    @Override
    public void onResume() {
        super.onResume();
    	// A null or empty token counts as signed out.
    	String token = Session.instance(mActivity).token;
    	if (null != token && !token.equals("")) {
    		// With a token, details are reloaded on every resume, but the panel switch runs only
    		// when the signed-in panel is not already marked as shown.
    		if (!isLoad) {
    			accountUserExist();
    		}
    		// Set before the restart so the new loader's request carries the current session; a
    		// change of account is picked up on the next resume.
    		accountDetailFetch.token = token;
	        // restartLoader rather than initLoader, so every resume discards the previous result
	        // and fetches the account details again. The avatar upload has its own id, 2.
	        mActivity.getSupportLoaderManager().restartLoader(0, null, accountDetailCallBack);
    	} else {
    		// When signed out, the fragment switches to the signed-out panel once and starts no
    		// detail load.
    		if (!isNoLoad) {
    			accountUserNoExist();
    		}
    	}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SupportImagePickerDialogFragment.REQUEST_CODE_CAPTURE_IMAGE:
                // 调用相机后返回
                if (Activity.RESULT_OK == resultCode) {
                    // The camera saved its picture into mTempFile, so that file's Uri is loaded,
                    // and Glide decodes it for mTarget's 640 by 640 request.
                    Uri uri = Uri.fromFile(mTempFile);
                    Glide.with(mActivity).load(uri).asBitmap().into(mTarget);
                }
                break;
            case SupportImagePickerDialogFragment.REQUEST_CODE_PICK_IMAGE:
                // 调用相册后返回
                if (Activity.RESULT_OK == resultCode) {
                    // A gallery pick returns the chosen image's Uri in the data intent. It goes
                    // through the same target, which writes it into mTempFile.
                    Uri uri = data.getData();
                    Glide.with(mActivity).load(uri).asBitmap().into(mTarget);
                }
                break;
            // Scanner return: the QR code's text is a user sign, looked up to open that user's card.
            case SCANNIN_GREQUEST_CODE:
                if (Activity.RESULT_OK == resultCode) {
                    // A new fetch is made for each scan. Restarting loader id 1 drops any earlier
                    // sign lookup, so only the latest scan opens a card.
                    userSignFetch = new UserSignFetch(mActivity);
                    userSignFetch.sign = data.getStringExtra(MipcaCaptureActivity.EXTRA_RESULT);
                    mActivity.getSupportLoaderManager().restartLoader(SCANNIN_GREQUEST_CODE, null, userSignCallBack);
                }
                break;
        }
    }

    /**
     * Fetch for loader 1, replaced in onActivityResult after each successful scan and before its
     * loader restarts.
     */
    private UserSignFetch userSignFetch;

    /**
     * Callbacks for loader 1. A null result shows a connection error, success opens
     * MasterCardActivity for the returned user id, and anything else shows the server's message.
     */
    private LoaderManager.LoaderCallbacks<UserSignResult> userSignCallBack = new LoaderManager.LoaderCallbacks<UserSignResult>() {
        @Override
        public Loader<UserSignResult> onCreateLoader(int id, Bundle args) {
            return new RemoteAsyncTaskLoader<UserSignResult>(mActivity, userSignFetch, new UserSignParser(mActivity));
        }

        @Override
        public void onLoadFinished(Loader<UserSignResult> loader, UserSignResult result) {
            if (null == result) {
                mActivity.showNotification(R.drawable.ic_failed, R.string.notification_connection_error);
            } else if (result.success) {
                Intent intent = new Intent(mActivity, MasterCardActivity.class);
                intent.putExtra(MasterCardActivity.EXTRA_USER_ID, result.userInfoId);
                startActivity(intent);
            } else {
                mActivity.showNotification(R.drawable.ic_failed, result.errorMessage);
            }
        }

        @Override
        public void onLoaderReset(Loader<UserSignResult> loader) {

        }
    };
    
    /**
     * Shared by the picker dialog, the camera return and mTarget; created in bindEvent.
     */
    private File mTempFile;

    /**
     * Receives the picked or captured image decoded to fit 640 by 640 pixels. It saves the image
     * as a quality-50 JPEG over mTempFile, then starts the upload.
     */
    private SimpleTarget<Bitmap> mTarget = new SimpleTarget<Bitmap>(640, 640) {
        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            try {
                FileOutputStream out = new FileOutputStream(mTempFile);
                resource.compress(Bitmap.CompressFormat.JPEG, 50, out);
                out.close();
                updateUserFetch.file = mTempFile;
                // The upload carries a nickname alongside the file; when no detail load has set
                // one, the label_null string is sent.
                if (null == nickName) {
                	nickName = getActivity().getResources().getString(R.string.label_null);
                }
                updateUserFetch.nickName = nickName;
                // Shown here and hidden in updateUserCallBack's onLoadFinished, whatever the
                // result.
                mActivity.showLoadingIndicator();
                // Id 2, so the upload and the detail load of onResume (id 0) do not replace each other.
                mActivity.getSupportLoaderManager().restartLoader(2, null, updateUserCallBack);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Callbacks for loader 2, the avatar upload, parsed by ResultsParser.
     */
    private LoaderManager.LoaderCallbacks<Result> updateUserCallBack = new LoaderManager.LoaderCallbacks<Result>() {
        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            return new RemoteAsyncTaskLoader<Result>(mActivity, updateUserFetch, new ResultsParser(mActivity));
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            if (null != result) {
                if (result.success) {
                    // result.data fills the first placeholder of the fixed image address, and both
                    // size placeholders get 100, so the avatar is requested at 100 by 100.
                    String iconUrl = String.format("http://gateway.pet-app.example/pic?pic=http://images.pet-app.example/pet/%s&width=%s&height=%s",
                            result.data, 100, 100);
                    // accountDetail is present here because the upload is reachable only through
                    // the avatar tap. That tap needs isAccount, which setAccountDetail sets
                    // together with accountDetail.
                    Session.instance(getActivity()).accountDetail.iconUrl = iconUrl;
                    Glide.with(getActivity()).load(iconUrl).placeholder(R.drawable.user_no_avatar).dontAnimate()
                            .into(accountUserPic);
                } else {
                    mActivity.showNotification(R.drawable.ic_failed, result.errorMessage);
                }
            }
            // Runs for success, server error and null alike, matching the showLoadingIndicator in
            // mTarget; a null result shows no notice.
            mActivity.hideLoadingIndicator();
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }
    };
    
    /**
     * Shows both signed-in blocks and hides the signed-out one. The flags let onResume skip this
     * call while the panel is already shown.
     */
    private void accountUserExist() {
    	isLoad = true;
    	isNoLoad = false;
        accountUserExist1.setVisibility(View.VISIBLE);
        accountUserExist2.setVisibility(View.VISIBLE);
        accountUserNoExist.setVisibility(View.GONE);
    }

    /**
     * Shows the signed-out panel, clears the home activity's notification flag and the four
     * counters, and attaches the sign-in and sign-up listeners. It is reached from onResume
     * without a token, from a user_null_fail reply, and from a failed load without a usable cache.
     */
    private void accountUserNoExist() {
    	isLoad = false;
    	isNoLoad = true;
        accountUserNoExist.setVisibility(View.VISIBLE);
        accountUserExist1.setVisibility(View.GONE);
        accountUserExist2.setVisibility(View.GONE);
        ((HomeActivity) mActivity).setHasNotification(false);

        // Listeners are set again on each call; setOnClickListener replaces the earlier one, so
        // repeated calls do not stack handlers.
        accountLogin = (TextView) getView().findViewById(R.id.account_login);
        accountLogin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(SignInActivity.getIntent(mActivity));
            }
        });

        accountRegister = (TextView) getView().findViewById(R.id.account_register);
        accountRegister.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(SignUpActivity.getIntent(mActivity));
            }
        });
        
        // The counters are emptied so that a later sign-in does not show the previous user's
        // numbers before the new details arrive.
        accountMessageCount.setText(null);
        accountReleaseCount.setText(null);
        accountFollowCount.setText(null);
        accountCollectCount.setText(null);
    }
}
