/*
 * Reports whether the device has an active network that says it is available, returning false when
 * the connectivity service or an active network is missing.
 */
package com.ixmelia.soft.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * 网络是否可用
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                // isAvailable means a connection is possible, not that one is established.
                return activeNetworkInfo.isAvailable();
            }

            return false;
        }
    }
}
