/*
 * Performs the same version check as the thread-based updater, but hands the download to the
 * system DownloadManager. run decides whether to prompt, and the dialog is posted through a
 * handler bound to the constructing thread's looper. Accepting the dialog enqueues the package URL
 * for download over mobile or Wi-Fi. No install step follows the enqueue in this class.
 */
package com.jd.pet.utils;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.jd.pet.R;
import com.jd.pet.result.VersionInfoResult;
import com.jd.pet.ui.activity.BaseActivity;

public class CheckVersionTaskCallNew implements Runnable {
	/** 获取版本信息失败 */
	private static final int GET_UNDATAINFO_ERROR = 1;

	private static final int UPDATA_CLIENT = 0;

	/** 上下文对象 */
	private Context mContext;

	/** 下载服务*/
	private DownloadManager downloadManager;

	/** 版本信息 */
	private VersionInfoResult info;

	private String currentVersionName;

	/**
	 * Handles two codes. UPDATA_CLIENT comes from a successful check and GET_UNDATAINFO_ERROR from
	 * run's catch block.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATA_CLIENT:
				showUpdataDialog();
				break;
			case GET_UNDATAINFO_ERROR:
				// 获取版本信息失败
				((BaseActivity) mContext).showNotification(
						R.drawable.ic_failed, R.string.update_version_error);
				break;
			default:
				break;
			}
		};
	};

	public CheckVersionTaskCallNew(Context context, VersionInfoResult rs,
			String versionName) {
		mContext = context;
		info = rs;
		currentVersionName = versionName;
	}

	@Override
	public void run() {
		try {
			// A null or identical server version reports no update. Otherwise only a positive
			// compareVersions result shows the dialog; any exception, such as info being null,
			// sends the error code.
			if (info.version == null
					|| info.version.equals(currentVersionName)) {
				((BaseActivity) mContext).showNotification(
						R.drawable.ic_success, R.string.no_update_version);
			} else if (info.version != null) {
				if (VersionControl.compareVersions(info.version, currentVersionName) > 0) {
					// 显示提示更新
					Message msg = new Message();
					msg.what = UPDATA_CLIENT;
					handler.sendMessage(msg);
				} else {
					// 显示提示
					((BaseActivity) mContext).showNotification(
							R.drawable.ic_success, R.string.no_update_version);
				}
			}
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = GET_UNDATAINFO_ERROR;
			handler.sendMessage(msg);
			e.printStackTrace();
		}

	}

	/**
	 * 显示软件更新对话框
	 */
	protected void showUpdataDialog() {
		AlertDialog.Builder builer = new AlertDialog.Builder(mContext);
		builer.setTitle(R.string.change_version_nav);
		// A blank or missing description falls back to the generic prompt string.
		if (info.description != null && !info.description.equalsIgnoreCase("")) {
			builer.setMessage(info.description);
		} else {
			builer.setMessage(R.string.force_update_version);
		}
		// 点击更新时运行
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The manager is looked up on each click. The id returned by enqueue is not kept,
				// so this class does not follow the download's progress or completion.
				downloadManager = (DownloadManager) mContext.getSystemService(mContext.DOWNLOAD_SERVICE);
                DownloadManager.Request down=new DownloadManager.Request(Uri.parse(info.url));
                //设置允许使用的网络类型，这里是移动网络和wifi都可以
                down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | 
                		DownloadManager.Request.NETWORK_WIFI);
                downloadManager.enqueue(down);
			}
		});
		// 点击稍后时运行
		builer.setNegativeButton("取消", null);
		AlertDialog dialog = builer.create();
		// 显示提示框
		dialog.show();
	}
}
