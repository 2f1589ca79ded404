/*
 * Signs a user in either with a typed username and password or through QQ Zone, Sina Weibo or
 * Douban authorization. Field edits flow through validateInput into the shared SignInFetch. A
 * click saves the account locally and starts loader 0, while a finished third-party authorization
 * fills UnionSignInFetch and starts loader 1. Both loaders end in onLoadFinished, which stores the
 * token and cookie in Session, broadcasts the sign-in and finishes with RESULT_OK. Saved accounts
 * appear in a popup whose choice refills both fields.
 */
package com.jd.pet.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.renribex.net.loader.RemoteAsyncTaskLoader;
import com.jd.pet.R;
import com.jd.pet.broadcast.Broadcasts;
import com.jd.pet.constants.Gender;
import com.jd.pet.database.DatabaseAccessor;
import com.jd.pet.database.model.Account;
import com.jd.pet.exetractor.PetFetchParameterExtractor;
import com.jd.pet.fetch.SignInFetch;
import com.jd.pet.fetch.UnionSignInFetch;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.parser.SignInParser;
import com.jd.pet.result.SignInResult;
import com.jd.pet.session.Session;
import com.jd.pet.ui.adapter.SavedAccountAdapter;
import com.jd.pet.utils.DESEncryptUtils;
import com.jd.pet.utils.NetworkUtil;
import com.jd.pet.utils.Preconditions;

import java.util.HashMap;

public class SignInActivity extends BaseActivity implements View.OnClickListener,
		LoaderManager.LoaderCallbacks<SignInResult>, AdapterView.OnItemClickListener, TextWatcher,
		PlatformActionListener {

	public static final int REQUEST_CODE_SIGN_IN = -1;

	private EditText mUsername;

	private EditText mPassword;

	private Button mSignIn;

	private ListPopupWindow mSavedAccountPopup;

	private SignInFetch mSignInFetch;

	private UnionSignInFetch mUnionSignInFetch;

	private DatabaseAccessor mAccessor;

	private SavedAccountAdapter mSavedAccountAdapter;
	private Context context;

	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, SignInActivity.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);
		context = this;
	}

	/**
	 * setContentView in onCreate triggers this callback, so everything is set up here; the fetch
	 * and the button must exist before validateInput runs, since it writes into mSignInFetch and
	 * toggles mSignIn.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();

		mAccessor = DatabaseAccessor.instance(this);
		mSavedAccountAdapter = new SavedAccountAdapter(this);
		mSignInFetch = new SignInFetch(this);
		mUnionSignInFetch = new UnionSignInFetch(this);

		NavigationBar navigationBar = getNavigationBar();
		navigationBar.setSecondaryNavigationButtonText(R.string.navigation_sign_up);
		navigationBar.setNavigationActionMode(NavigationBar.NAVIGATION_ACTION_MODE_BACK);

		mUsername = (EditText) findViewById(R.id.username);
		mUsername.addTextChangedListener(this);
		mPassword = (EditText) findViewById(R.id.password);
		mPassword.addTextChangedListener(this);
		mSignIn = (Button) findViewById(R.id.signIn);

		validateInput();
	}

	@Override
	public void onNavigationItemClick(NavigationBar.NavigationBarItem item) {
		switch (item) {
		case SECONDARY_NAVIGATION_ITEM: {
			startActivity(SignUpActivity.getIntent(this));
			break;
		}
		}
	}

	/**
	 * Copies both fields into mSignInFetch, the only place the typed credentials reach the fetch.
	 * The button is enabled only when the username passes checkLength with bounds 3 and 20 and the
	 * password with 6 and 20; a two-character username, for example, keeps it disabled whatever
	 * the password.
	 */
	private void validateInput() {
		mSignInFetch.username = mUsername.getText().toString();
		mSignInFetch.password = mPassword.getText().toString();

		mSignIn.setEnabled(Preconditions.checkLength(mSignInFetch.username, 3, 20)
				&& Preconditions.checkLength(mSignInFetch.password, 6, 20));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.signIn: {
			validateInput();

			// The account is stored before the network check, so it is remembered even when no
			// request is sent.
			Account account = new Account();
			account.username = mSignInFetch.username;
			// The password is stored DES-encrypted with the same key that onItemClick passes to
			// decrypt, so the two calls must change together.
			account.password = DESEncryptUtils.encrypt(mSignInFetch.password.toString(), "DES_KEY_PLACEHOLDER");
			mAccessor.createOrUpdateAccount(account);

			mSavedAccountAdapter.notifyDataSetInvalidated();

			// The sign string carries the username and the MD5 form of the password from
			// getMd5Password, not the plain text.
			mSignInFetch.setSign("{\"loginname\":\"" + mSignInFetch.username + "\"" + "," + "\"loginpwd\":\""
					+ mSignInFetch.getMd5Password() + "\"" + "}");
			if (!NetworkUtil.isNetworkAvailable(this)) {
				showNotification(R.drawable.ic_failed, R.string.network_unconnection);
				break;
			}
			// restartLoader drops any earlier loader 0, so every click sends a fresh request
			// instead of redelivering the last result.
			getSupportLoaderManager().restartLoader(0, null, this);
			break;
		}
		case R.id.forgotPassword: {
			startActivity(ForgotPasswordActivity.getIntent(this));
			break;
		}
		case R.id.savedAccount: {
			// A new popup is built on each click and kept in the field so that onItemClick can
			// dismiss it; it is anchored to the button's parent view rather than to the button.
			mSavedAccountPopup = new ListPopupWindow(this);
			mSavedAccountPopup.setAdapter(mSavedAccountAdapter);
			mSavedAccountPopup.setAnchorView((View) v.getParent());
			mSavedAccountPopup.setOnItemClickListener(this);
			mSavedAccountPopup.show();
			break;
		}
		case R.id.qq: {
			// The listener is set before authorize so the outcome comes back through onComplete,
			// onError or onCancel.
			Platform qq = ShareSDK.getPlatform(QZone.NAME);
			qq.setPlatformActionListener(this);
			qq.authorize();
			break;
		}
		case R.id.sina: {
			Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			sinaWeibo.setPlatformActionListener(this);
			sinaWeibo.authorize();
			break;
		}
		case R.id.douban: {
			Platform douban = ShareSDK.getPlatform(Douban.NAME);
			douban.setPlatformActionListener(this);
			douban.authorize();
			break;
		}

		}
	}

	@Override
	public Loader<SignInResult> onCreateLoader(int id, Bundle bundle) {
		showLoadingIndicator();

		Loader<SignInResult> loader = null;

		// Loader 0 uses the password fetch with PetFetchParameterExtractor, loader 1 the union
		// fetch without one; any other id returns null.
		switch (id) {
		case 0: {
			loader = new RemoteAsyncTaskLoader<SignInResult>(this, mSignInFetch, new SignInParser(this),
					new PetFetchParameterExtractor());
			break;
		}

		case 1: {
			loader = new RemoteAsyncTaskLoader<SignInResult>(this, mUnionSignInFetch, new SignInParser(this));
			break;
		}
		}

		return loader;
	}

	@Override
	public void onLoadFinished(Loader<SignInResult> loader, SignInResult result) {
		hideLoadingIndicator();

		// A null result counts as a connection failure. A result without success shows the
		// server's errorMessage and leaves the activity open with RESULT_CANCELED set.
		if (result == null) {
			showNotification(R.drawable.ic_failed, R.string.notification_connection_error);
		} else if (result.success) {
			Session session = Session.instance(this);
			session.token = result.token;
			session.cookie = result.cookie;
			session.save();

			LocalBroadcastManager.getInstance(this).sendBroadcast(Broadcasts.BROADCAST_SIGN_IN);

			setResult(RESULT_OK);
			finish();
		} else {
			setResult(RESULT_CANCELED);
			showNotification(R.drawable.ic_failed, result.errorMessage);
		}
	}

	@Override
	public void onLoaderReset(Loader<SignInResult> loader) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Setting the texts fires onTextChanged, so validateInput refreshes the fetch and the
		// button state without an explicit call.
		Account account = (Account) parent.getItemAtPosition(position);
		mUsername.setText(account.username);
		mPassword.setText(DESEncryptUtils.decrypt(account.password, "DES_KEY_PLACEHOLDER"));

		mSavedAccountPopup.dismiss();
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		validateInput();
	}

	@Override
	public void afterTextChanged(Editable editable) {

	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		PlatformDb platDB = platform.getDb();
		mUnionSignInFetch.nickname = platDB.getUserName();
		String gender = platDB.getUserGender();
		if (gender != null) {
			// "m" maps to MALE and any other non-null value to FEMALE; a null gender leaves the
			// previous field value untouched.
			mUnionSignInFetch.gender = gender.equals("m")?Gender.MALE.value:Gender.FEMALE.value;
		}
		mUnionSignInFetch.uid = platDB.getUserId();
		String name = platform.getName();
		if (SinaWeibo.NAME.equals(name)) {
			mUnionSignInFetch.platformType = UnionSignInFetch.PLATFORM_WEIBO;
		} else if (QZone.NAME.equals(name)) {
			mUnionSignInFetch.platformType = UnionSignInFetch.PLATFORM_QQ;
		} else {
			mUnionSignInFetch.platformType = UnionSignInFetch.PLATFORM_DOUBAN;
		}
		// Posting through the button's message queue runs restartLoader on the UI thread,
		// whichever thread delivers this callback.
		mSignIn.post(new Runnable() {
			@Override
			public void run() {
				getSupportLoaderManager().restartLoader(1, null, SignInActivity.this);
			}
		});
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Authorization failures are only logged: the user gets no notification and no loader
		// starts.
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
	}

}
