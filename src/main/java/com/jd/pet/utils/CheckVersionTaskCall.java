/*
 * Compares a fetched version record with the running version name. When the server's version is
 * newer, it offers an update dialog; accepting it downloads the package on a background thread and
 * then launches the installer. Results reach the UI through the handler, which binds to the looper
 * of the thread that constructs this object. Accepting the dialog creates the progress
 * notification before the download starts, and the download thread and installApk both use the
 * notification fields it fills in. The context must be a BaseActivity, because every status
 * message is shown through it.
 */
package com.jd.pet.utils;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.jd.pet.R;
import com.jd.pet.result.VersionInfoResult;
import com.jd.pet.ui.activity.BaseActivity;

import java.io.File;

public class CheckVersionTaskCall implements Runnable {

	/**
	 * Message codes for the handler. DOWN_COMPLETE is the only one that carries a payload, the
	 * downloaded File in msg.obj.
	 */
	private static final int UPDATA_CLIENT = 0;
	/** 获取版本信息失败 */
	private static final int GET_UNDATAINFO_ERROR = 1;
	private static final int DOWN_ERROR = 2;
	private static final int DOWN_COMPLETE = 3;

	/** 版本信息 */
	private VersionInfoResult info;
	/** 上下文对象 */
	private Context mContext;

	private Notification notification;
	private NotificationManager notificationManager;

	/**
	 * Runs each case on the thread whose looper the handler was bound to, so the dialog and
	 * install happen there rather than on the download thread.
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
			case DOWN_ERROR:
				// 下载apk失败
				((BaseActivity) mContext).showNotification(
						R.drawable.ic_failed,
						R.string.update_version_down_error);
				break;
			case DOWN_COMPLETE:
				((BaseActivity) mContext).showNotification(
						R.drawable.ic_success,
						R.string.update_version_down_success);
				installApk((File) msg.obj);
				break;
			default:
				break;
			}
		};
	};
	/** 当前的版本 */
	private String currentVersionName;

	public CheckVersionTaskCall(Context context, VersionInfoResult rs,
			String versionName) {
		mContext = context;
		info = rs;
		currentVersionName = versionName;
	}

	@Override
	public void run() {
		try {
			// A missing or identical server version reports no update. Otherwise a server version
			// that does not compare higher also reports no update.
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
			// Any exception, such as info being null, becomes the version-error message.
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
		// A null or empty description falls back to the generic update prompt.
		if (info.description != null && !info.description.equalsIgnoreCase("")) {
			builer.setMessage(info.description);
		} else {
			builer.setMessage(R.string.force_update_version);
		}
		// 点击更新时运行
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			// createNotification must run first, because the download and installApk read the
			// notification and notificationManager fields it sets.
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 创建通知栏
				createNotification();
				// 下载apk
				downLoadApk();
			}
		});
		// 点击稍后时运行
		builer.setNegativeButton("取消", null);
		AlertDialog dialog = builer.create();
		// 显示提示框
		dialog.show();
	}

	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}
		}
	};

	/**
	 * 下载apk文件
	 */
	protected void downLoadApk() {
		// 启动新线程下载软件
		new Thread() {
			@Override
			public void run() {
				File file;
				try {
					file = VersionControl.getFileFromServer(info.url, mContext,
							notification, notificationManager);
					// A null, empty or absent file counts as a failed download. Only a non-empty
					// existing file is passed on in msg.obj.
					if (file == null || file.length() <= 0 || !file.exists()) {
						Message msg = new Message();
						msg.what = DOWN_ERROR;
						handler.sendMessage(msg);
					} else {
						// 下载成功
						Message msg = new Message();
						msg.obj = file;
						msg.what = DOWN_COMPLETE;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 安装apk
	 * 
	 * @param file
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
		// The installer starts at once, and the same intent is also attached to the notification
		// so that tapping it opens the installer again.
		PendingIntent updatePendingIntent = PendingIntent.getActivity(
				mContext, 0, intent, 0);
		notification.defaults = Notification.DEFAULT_SOUND;
		// 点击通知后自动取消
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// recoverBuilder rebuilds from the existing notification and the result replaces the
		// field. Id 101 makes it replace the progress notification.
		notification = Notification.Builder.recoverBuilder(mContext, notification).setContentTitle("示例应用").setContentText("下载完成,点击安装").setContentIntent(updatePendingIntent).build();
		notificationManager.notify(101, notification);

	}

	/**
	 * 更新通知
	 */
	public void createNotification() {

		// 获取系统显示栏
		notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 初始化一个notification
		notification = new Notification();
		// 获取一个空的Intent
		Intent nullIntent = new Intent();
		// 已在栈顶时不重复创建页面
		nullIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// 将空的Intent转化成PendingIntent值给notification
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				nullIntent, 0);
		// 设置通知的显示图标
		notification.icon = R.drawable.ic_launcher;
		// 设置状态栏中通知显示的文字
		notification.tickerText = "正在更新示例应用";
		// 在通知展开列表中显示的View
		notification = Notification.Builder.recoverBuilder(mContext, notification).setContentTitle("示例应用正在下载").setContentText("0%").setContentIntent(null).build();
		// defaults, flags and contentIntent are set on the already built notification, so the
		// PendingIntent replaces the null content intent given to the builder.
		notification.defaults = Notification.DEFAULT_SOUND;
		// 点击通知后自动取消
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// 设置该通知启动的Intent
		notification.contentIntent = contentIntent;
		// Id 101 is shared with installApk, which later replaces this notification.
		notificationManager.notify(101, notification);
	}

}
