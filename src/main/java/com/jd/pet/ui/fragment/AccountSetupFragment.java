/*
 * Builds the settings screen as a list of labelled rows and routes each tap, by its list position,
 * to another screen, a confirmation dialog or a background request. onActivityCreated fills the
 * adapter in a fixed order, and the case numbers in onItemClick rely on that order, so adding or
 * removing a row shifts every later case. The password row checks login and binding, then runs an
 * MGwThread whose reply arrives in changeHandler. The version row restarts a loader whose
 * callbacks show and hide the loading indicator. Login state comes from the shared Session fields
 * token, cookie and accountDetail, which the sign-out row clears.
 */
package com.jd.pet.ui.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renribex.net.loader.RemoteAsyncTaskLoader;
import com.jd.pet.R;
import com.jd.pet.broadcast.Broadcasts;
import com.jd.pet.constants.Constants;
import com.jd.pet.fetch.VersionControlFetch;
import com.jd.pet.parser.VersionParser;
import com.jd.pet.result.VersionInfoResult;
import com.jd.pet.session.Session;
import com.jd.pet.ui.activity.AboutActivity;
import com.jd.pet.ui.activity.AccountSetupActivity;
import com.jd.pet.ui.activity.AddFeedBackActivity;
import com.jd.pet.ui.activity.BaseActivity;
import com.jd.pet.ui.activity.ChangePasswordActivity;
import com.jd.pet.ui.activity.SignInActivity;
import com.jd.pet.ui.activity.ThirdPartyAccountActivity;
import com.jd.pet.ui.activity.UpdateUserActivity;
import com.jd.pet.ui.adapter.AccountSetupAdapter;
import com.jd.pet.utils.DataClean;
import com.jd.pet.utils.MGwThread;
import com.jd.pet.utils.NetworkUtil;
import com.jd.pet.utils.VersionControl;

public class AccountSetupFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private ListView listview;
	private AccountSetupActivity accountSetupActivity;
	private AccountSetupAdapter accountSetupAdapter;

	/**
	 * Shown in the version row when getVersionName throws.
	 */
	private String currentVersion = "1.0";

	private Session session;

	/**
	 * The msg.what values that changeHandler tells apart.
	 */
	private static final int CHANGE_ERROR = 0;
	private static final int CHANGE_MESSAGE = 1;

	private VersionControlFetch mVersionFetch;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		accountSetupActivity = ((AccountSetupActivity) getActivity());

		session = Session.instance(accountSetupActivity);

		mVersionFetch = new VersionControlFetch(accountSetupActivity);

		accountSetupAdapter = new AccountSetupAdapter(accountSetupActivity);
		// Resulting positions: label 0, account rows 1 to 4, label 5, other rows 6 to 10, which
		// match the cases in onItemClick.
		accountSetupAdapter.addLableItem("账号");
		accountSetupAdapter.addItem("宠宠账号",R.drawable.set_icon1);
		accountSetupAdapter.addItem("密码修改",R.drawable.set_icon2);

		accountSetupAdapter.addItem("第三方账号",R.drawable.set_icon3);

		// Worked out once, when the screen is built; it only checks whether a token exists.
		String currentLoginStatus = "已登录";
		if (Session.instance(accountSetupActivity).token == null) {
			currentLoginStatus = "未登录";
		}

		accountSetupAdapter.addItem("退出登录", R.drawable.set_icon4,currentLoginStatus);
		accountSetupAdapter.addLableItem("其他");
		accountSetupAdapter.addItem("清理缓存",R.drawable.set_icon5);
		accountSetupAdapter.addItem("给个好评呗",R.drawable.set_icon6);
		accountSetupAdapter.addItem("意见反馈",R.drawable.set_icon7);
		accountSetupAdapter.addItem("关于宠宠",R.drawable.set_icon8);
		// If this throws, the default "1.0" stays and the row still shows a version.
		try {
			currentVersion = VersionControl.getVersionName(accountSetupActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		accountSetupAdapter.addItem("版本更新",R.drawable.set_icon9,"Version " + currentVersion);
		listview = (ListView) getView().findViewById(R.id.baseSetupList);
		listview.setAdapter(accountSetupAdapter);
		listview.setOnItemClickListener(this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_account_setup, container, false);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view,final int position,long id) {
		// Positions 0 and 5 are label rows, so they fall through to default and do nothing.
		switch (position) {
		case 1:
			/**
			 * 宠宠账号
			 */
			if(isLoginIn()){
				Intent goUpdateUser = new Intent(accountSetupActivity,UpdateUserActivity.class);
				startActivity(goUpdateUser);
			}
			break;
		case 2:
			/**
			 * 密码修改
			 */
			if (isBindJd()) {
				validAndJump();
			}
			break;
		case 3:
			/**
			 * 第三方账号
			 */
			if (isBindJd()) {
				Intent ThirdPart = new Intent(accountSetupActivity,ThirdPartyAccountActivity.class);
				startActivity(ThirdPart);
			}
			break;
		case 4:
			// Signing out is offered only when both token and cookie are set; otherwise the tap
			// does nothing.
			if (session.token != null && session.cookie != null) {
				AlertDialog.Builder builderSignOut = new AlertDialog.Builder(accountSetupActivity);
				builderSignOut.setMessage("是否退出宠宠")
						.setPositiveButton("确定",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

										// The three session fields are cleared and saved before
										// the sign-out broadcast goes out, and then the settings
										// activity is closed.
										session.token = null;
										session.cookie = null;
										session.accountDetail = null;
										session.save();
										LocalBroadcastManager
												.getInstance(
														accountSetupActivity)
												.sendBroadcast(
														Broadcasts.BROADCAST_SIGN_OUT);
										System.out.println("成功退出");
										accountSetupActivity.finish();
									}
								})
						.setNegativeButton("取消", null)
						.show();
			}
			break;
		case 6:
			AlertDialog.Builder builder = new AlertDialog.Builder(
					accountSetupActivity);
			builder.setMessage("主人， 确定要清理所有缓存吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
									// The success notice is shown right after cleanApplicationData
									// returns, without checking any result.
									DataClean
											.cleanApplicationData(
													accountSetupActivity,
													Constants.TEMP_DIRECTORY
															.getPath());
									accountSetupActivity.showNotification(
											R.drawable.ic_success, "清理成功");
								}
							}).setNegativeButton("取消", null).show();
			break;
		case 7:
			// Opens the app's own store page through the market: scheme.
			Uri uri = Uri.parse("market://details?id="
					+ accountSetupActivity.getPackageName());
			Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
			goMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// With no app to handle the market link, the exception is swallowed and the tap does
			// nothing.
			try {
				startActivity(goMarket);
			} catch (ActivityNotFoundException e) {
			}
			break;
		case 8:
			Intent goAdd = new Intent(accountSetupActivity,AddFeedBackActivity.class);
			startActivity(goAdd);
			break;
		case 9:
			Intent goAbout = new Intent(accountSetupActivity,AboutActivity.class);
			startActivity(goAbout);
			break;
		case 10:
			check();
			break;
		default:
			break;
		}
	}

	/**
	 * 判断用户是否已经登录。
	 */
	private boolean isLoginIn() {
		// A null or empty token shows the sign-in notice and returns false.
		boolean flag = true;
		if (null == session.token || session.token.equals("")) {
			accountSetupActivity.showNotification(R.drawable.ic_failed,R.string.notification_sign_in_required);
			flag = false;
		}

		return flag;
	}

	/**
	 * 判断用户是否已经绑定账号。
	 */
	private boolean isBindJd() {
		// Needs a non-empty token, cookie and loginName. For example, with a token and cookie set
		// but an empty loginName, the bind dialog opens and false is returned. With no token, only
		// the sign-in notice appears.
		boolean flag = false;
		if (null != session.token && !session.token.equals("")) {
			String cookie = session.cookie;
			if (null != cookie && !cookie.equals("")&& null != session.accountDetail.loginName&& !session.accountDetail.loginName.equalsIgnoreCase("")) {
				flag = true;
			} else {
				BindConfirmDialogFragment newFragment = new BindConfirmDialogFragment();
				newFragment.show(getFragmentManager(), "bind");
			}
		} else {
			accountSetupActivity.showNotification(R.drawable.ic_failed,R.string.notification_sign_in_required);
		}
		return flag;
	}

	private void validAndJump() {
		// The indicator shown here is hidden again in changeHandler for message codes 0 and 1.
		accountSetupActivity.showLoadingIndicator();
		MGwThread change = new MGwThread(accountSetupActivity, changeHandler);
		change.gw();
	}

	private Handler changeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Intent intent = new Intent();
			String goUrl = null;
			// Code 0 goes to sign-in. Code 1 with a non-empty address opens password change. Code
			// 1 with no address shows the expired notice and then goes to sign-in.
			switch (msg.what) {
			case CHANGE_ERROR:
				((BaseActivity) getActivity()).hideLoadingIndicator();
				intent.setClass(getActivity(), SignInActivity.class);
				startActivity(intent);
				break;
			case CHANGE_MESSAGE:
				goUrl = (String) msg.obj;
				if (null != goUrl && !goUrl.equals("")) {
					accountSetupActivity.hideLoadingIndicator();
					intent.setClass(accountSetupActivity, ChangePasswordActivity.class);

					Bundle bundle = new Bundle();
					// detailUrl is a fixed page, while goToUrl is the address carried by the
					// message.
					bundle.putString("detailUrl", "https://account.shop.example/modifyloginpassword/selectAuthenticationPattern.action?v=1");
					bundle.putString("goToUrl", goUrl);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					accountSetupActivity.showNotification(R.drawable.ic_failed,R.string.notification_sign_in_expired);
					accountSetupActivity.hideLoadingIndicator();
					intent.setClass(accountSetupActivity, SignInActivity.class);
					startActivity(intent);
				}

				break;
			}
			super.handleMessage(msg);
		}
	};


	/**
	 * 调用新版本的接口
	 */
	private LoaderManager.LoaderCallbacks<VersionInfoResult> verCallBack = new LoaderManager.LoaderCallbacks<VersionInfoResult>() {
		@Override
		public Loader<VersionInfoResult> onCreateLoader(int id, Bundle args) {
			// Paired with the hide in onLoadFinished, so each check shows the indicator once.
			accountSetupActivity.showLoadingIndicator();
			return new RemoteAsyncTaskLoader<VersionInfoResult>(accountSetupActivity,
					mVersionFetch, new VersionParser(accountSetupActivity));
		}

		@Override
		public void onLoadFinished(Loader<VersionInfoResult> loader,
				VersionInfoResult data) {
			accountSetupActivity.hideLoadingIndicator();
			// A null result only hides the indicator, with no message to the user.
			if (data != null) {
				if (data.success == true) {
					UpdateDialogFragment dialog = new UpdateDialogFragment();
					dialog.show(getChildFragmentManager(), data);
				} else {
					accountSetupActivity.showNotification(
							R.drawable.ic_failed, data.errorMessage);
				}
			}
		}

		@Override
		public void onLoaderReset(Loader<VersionInfoResult> loader) {
		}
	};

	/**
	 * Without a network connection nothing happens and no notice is shown.
	 */
	public void check() {
		if (NetworkUtil.isNetworkAvailable(accountSetupActivity)) {
			// Restarting id 0 drops any load still running and starts a fresh request on each tap.
			getLoaderManager().restartLoader(0, null, verCallBack);
		}
	}
}
