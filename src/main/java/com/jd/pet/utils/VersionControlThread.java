/*
 * Offers an app update described by a VersionInfoResult, then downloads, checks and installs it.
 * run() shows a confirm dialog. Confirming calls createNotification, which fills the notification
 * fields, and then downLoadApk, which hands those fields to VersionControl on a worker thread. The
 * worker reports back through the handler, which shows a success notice and calls installApk, or
 * shows an error notice. All notifications share id 101, so each post replaces the previous one.
 */
package com.jd.pet.utils;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.jd.pet.R;
import com.jd.pet.result.VersionInfoResult;
import com.jd.pet.ui.activity.BaseActivity;

import java.io.File;
import java.util.Arrays;

public class VersionControlThread extends Thread {

    private static final int DOWN_ERROR = 2;

    private static final int DOWN_COMPLETE = 3;

    private Context mContext;

    private AlertDialog dialog;

    private VersionInfoResult result;

    private Notification notification;

    private NotificationManager notificationManager;

    /**
     * Created without a looper argument, so it delivers messages on the looper of the thread that
     * constructs this object; the worker thread sends its results through it. mContext must be a
     * BaseActivity for the casts below.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DOWN_COMPLETE:
                    ((BaseActivity)mContext).showNotification(R.drawable.ic_success,
                            R.string.update_version_down_success);
                    installApk((File)msg.obj);
                    break;
                case DOWN_ERROR:
                    ((BaseActivity)mContext).showNotification(R.drawable.ic_failed,
                            R.string.update_version_down_error);
                    break;
            }
        }
    };

    public VersionControlThread(Context context, VersionInfoResult rs) {
        this.mContext = context;
        this.result = rs;
    }

    public void run() {
        // A null result, or one already marked latest, shows nothing.
        if (result != null && !result.isLatest) {
            // The dialog is built once and reused, so a later run() only shows it again when it is
            // not already showing.
            if (dialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.change_version_nav);
                // A null or empty description falls back to the force_update_version string.
                if (result.description == null || result.description.equalsIgnoreCase("")) {
                    builder.setMessage(R.string.force_update_version);
                } else {
                    builder.setMessage(result.description);
                }
                builder.setPositiveButton(R.string.button_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 启动下载进度条
                                createNotification();
                                // createNotification must come first, because downLoadApk passes
                                // along the notification and manager fields it sets.
                                downLoadApk();
                            }
                        });
                // A forced update has no cancel button and cannot be dismissed by back or an
                // outside touch.
                if (!result.forceUpdate) {
                    builder.setNegativeButton(R.string.button_cancel, null);
                } else {
                    builder.setCancelable(false);
                }
                dialog = builder.create();
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    protected void downLoadApk() {
        final ProgressDialog pd = new ProgressDialog(mContext);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        new Thread(){
            @Override
            public void run() {
                try {
                    File file = VersionControl.getFileFromServerWithPd(result.url, pd, mContext,
                            notification,notificationManager);
                    // The download counts as complete only for a non-empty file carrying the app's
                    // own package name and signatures; anything else, including a null file,
                    // reports DOWN_ERROR.
                    if (file != null && file.length() > 0 && file.exists()
                            && hasSameSignature(file)) {
                        Message msg = new Message();
                        msg.obj = file;
                        msg.what = DOWN_COMPLETE;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = DOWN_ERROR;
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

    private boolean hasSameSignature(File file) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        // An archive that can't be parsed or that has no signatures is rejected.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signatures element by element in order, so both arrays
            // must match exactly.
            return mContext.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    protected void installApk(File file) {
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // The installer opens right away; the notification below also links to it, so a later tap
        // reopens the install.
        mContext.startActivity(intent);
        PendingIntent updatePendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification = Notification.Builder.recoverBuilder(mContext, notification).setContentTitle("京东宠宠").setContentText("下载完成,点击安装").setContentIntent(updatePendingIntent).build();
        notificationManager.notify(101, notification);
    }

    public void createNotification() {
        notificationManager = (NotificationManager)mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A fresh notification on each call. It goes through recoverBuilder to get its title and
        // 0% text, then gets sound, auto-cancel and the single-top content intent.
        notification = new Notification();
        Intent nullIntent = new Intent();
        nullIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, nullIntent, 0);
        notification.icon = R.drawable.ic_launcher;
        notification.tickerText = "正在更新京东宠宠";
        notification = Notification.Builder.recoverBuilder(mContext, notification).setContentTitle("京东宠宠正在下载").setContentText(0 + "%").setContentIntent(null).build();
        // 设置提示音，点击后自动取消
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = pendingIntent;
        notificationManager.notify(101, notification);
    }
}
