/*
 * Reports whether the device currently has a connected active network, answering false whenever
 * the lookup fails.
 */
package com.jd.pet.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    /**
     * @Description Description: 网络是否可用
     * @param ctx
     * @return boolean
     */
    public static boolean isNetworkAvailable(Context ctx) {
        boolean available = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // A null NetworkInfo means there is no active network; any exception, such as one from
            // a null ctx, is printed and also yields false.
            if (ni != null && ni.isConnected()) {
                available = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return available;
    }
}
