/*
 * Provides the app's version name, compares dotted version strings, and downloads an update
 * package into the app's private files folder as pet.apk. Both download methods follow the same
 * steps: open an HTTP connection, refuse a reply without a positive content length, stream the
 * body in 1 KB chunks, and post progress to notification id 101. The Pd variant also drives a
 * ProgressDialog. Each method's two branches write the same file and differ only in how they make
 * it readable to other apps, chosen by whether external storage is mounted.
 */
package com.jd.pet.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VersionControl {

    /**
     * Throws if the package manager cannot find the app's own package; the flags value 0 asks for
     * no extra package data.
     */
    public static String getVersionName(Context context) throws Exception {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(
                context.getPackageName(), 0);
        return packInfo.versionName;
    }

    /** Compares dotted versions number by number: above 0 when a is newer than b ("1.10" > "1.9"). */
    public static int compareVersions(String a, String b) {
        // Splits on a literal dot; missing parts count as 0, so "1.0" equals "1".
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Each part keeps only its leading digits, so "2rc1" reads as 2 and a part starting
            // with a letter reads as 0. A digit run too long for a long makes parseLong throw.
            String p = i < x.length ? x[i].replaceAll("\\D.*$", "") : "";
            String q = i < y.length ? y[i].replaceAll("\\D.*$", "") : "";
            long m = p.isEmpty() ? 0 : Long.parseLong(p), n = q.isEmpty() ? 0 : Long.parseLong(q);
            if (m != n) {
                return m < n ? -1 : 1;
            }
        }
        return 0;
    }

    public static File getFileFromServer(String path, Context context,
            Notification notification, NotificationManager notificationManager)
            throws Exception {
        File file = null;
        // A null or empty path skips everything and returns null.
        if (path != null && !path.equalsIgnoreCase("")) {
            int percent = 0;
            // This empty intent becomes the content intent set on the notification before each
            // progress update.
            Intent nullIntent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    nullIntent, 0);
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                URL url = new URL(path);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                // Only the connect timeout is set, to five minutes; reads get no timeout here.
                conn.setConnectTimeout(5 * 60 * 1000);
                conn.connect();
                int length = conn.getContentLength();
                // A content length of 0 or -1 (length unknown) stops the download and returns
                // null, because percent is computed against this value.
                if (length > 0) {
                    InputStream is = conn.getInputStream();
                    // The app's own folder, not shared storage; the installer may only read it.
                    file = new File(context.getFilesDir(), "pet.apk");
                    FileOutputStream fos = new FileOutputStream(file);
                    // ownerOnly false lets every app, including the package installer, read the
                    // file.
                    file.setReadable(true, false);
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    int total = 0;
                    // read returns -1 only at end of stream and may return fewer than 1024 bytes,
                    // which is why only len bytes are written.
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        total += len;
                        // Integer percent: for example, 51200 of 204800 bytes gives 25. The
                        // notification is posted on every read whose percent is a multiple of ten,
                        // so consecutive reads at the same value post it again.
                        percent = total * 100 / length;
                        if (percent % 10 == 0) {
                            notification.contentIntent = pendingIntent;
                            // The rebuilt notification is assigned only to the local parameter;
                            // the caller's reference still points at the object it passed in.
                            notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle("京东宠宠正在下载").setContentText(percent + "%").setContentIntent(null).build();
                            // Id 101 is the same id VersionControlThread uses, so each post
                            // replaces that single notification instead of adding another.
                            notificationManager.notify(101, notification);
                        }
                    }
                    conn.disconnect();
                    fos.close();
                    is.close();
                } else {
                    conn.disconnect();
                    return null;
                }
            } else {
                // Without mounted external storage the same download runs, but readability is set
                // by a chmod 644 shell command on the created file instead of setReadable.
                URL url = new URL(path);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.setConnectTimeout(5 * 60 * 1000);
                conn.connect();
                int length = conn.getContentLength();
                if (length > 0) {
                    InputStream is = conn.getInputStream();
                    file = new File(context.getFilesDir(), "pet.apk");
                    file.createNewFile();
                    String command = "chmod 644 " + file.getAbsolutePath();
                    Runtime runtime = Runtime.getRuntime();
                    // exec starts the command and returns without waiting for it to finish.
                    runtime.exec(command);
                    FileOutputStream fos = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    int total = 0;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        total += len;
                        percent = total * 100 / length;
                        if (percent % 10 == 0) {
                            notification.contentIntent = pendingIntent;
                            notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle("京东宠宠正在下载").setContentText(percent + "%").setContentIntent(null).build();
                            notificationManager.notify(101, notification);
                        }
                    }
                    conn.disconnect();
                    fos.close();
                    is.close();
                } else {
                    conn.disconnect();
                    return null;
                }
            }
        }
        return file;
    }

    /**
     * The same download as getFileFromServer, except that the dialog's maximum is set to the
     * content length and its progress to the running byte count after each chunk.
     */
    public static File getFileFromServerWithPd(String path, ProgressDialog pd,
            Context context, Notification notification,
            NotificationManager notificationManager) throws Exception {
        File file = null;
        if (path != null && !path.equalsIgnoreCase("")) {
            int percent = 0;
            Intent nullIntent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    nullIntent, 0);
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                URL url = new URL(path);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.setConnectTimeout(5 * 60 * 1000);
                conn.connect();
                int length = conn.getContentLength();
                if (length > 0) {
                    // The dialog is sized in bytes, so setProgress(total) below needs no
                    // conversion.
                    pd.setMax(length);
                    InputStream is = conn.getInputStream();
                    // The app's own folder, not shared storage; the installer may only read it.
                    file = new File(context.getFilesDir(), "pet.apk");
                    FileOutputStream fos = new FileOutputStream(file);
                    file.setReadable(true, false);
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    int total = 0;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        total += len;
                        pd.setProgress(total);
                        percent = total * 100 / length;
                        if (percent % 10 == 0) {
                            notification.contentIntent = pendingIntent;
                            notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle("京东宠宠正在下载").setContentText(percent + "%").setContentIntent(null).build();
                            notificationManager.notify(101, notification);
                        }
                    }
                    conn.disconnect();
                    fos.close();
                    is.close();
                } else {
                    conn.disconnect();
                    return null;
                }
            } else {
                URL url = new URL(path);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.setConnectTimeout(5 * 60 * 1000);
                conn.connect();
                int length = conn.getContentLength();
                if (length > 0) {
                    pd.setMax(length);
                    InputStream is = conn.getInputStream();
                    // This branch matches the unmounted branch of getFileFromServer apart from the
                    // dialog updates.
                    file = new File(context.getFilesDir(), "pet.apk");
                    file.createNewFile();
                    String command = "chmod 644 " + file.getAbsolutePath();
                    Runtime runtime = Runtime.getRuntime();
                    runtime.exec(command);
                    FileOutputStream fos = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    int total = 0;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        total += len;
                        pd.setProgress(total);
                        percent = total * 100 / length;
                        if (percent % 10 == 0) {
                            notification.contentIntent = pendingIntent;
                            notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle("京东宠宠正在下载").setContentText(percent + "%").setContentIntent(null).build();
                            notificationManager.notify(101, notification);
                        }
                    }
                    conn.disconnect();
                    fos.close();
                    is.close();
                } else {
                    conn.disconnect();
                    return null;
                }
            }
        }
        return file;
    }

}
