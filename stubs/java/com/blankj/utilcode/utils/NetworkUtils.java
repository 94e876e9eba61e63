// Stand-in for blankj utilcode 1.3.x (com.blankj.utilcode.utils.NetworkUtils), written for this app:
// isAvailableByPing answers from ConnectivityManager's active network state and pings nothing
// (the real one pings a fixed public address).
package com.blankj.utilcode.utils;

import android.app.ActivityThread;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isAvailableByPing() {
        // The call takes no Context, so the running application is used.
        Context context = ActivityThread.currentApplication();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
