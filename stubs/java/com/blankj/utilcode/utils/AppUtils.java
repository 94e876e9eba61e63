// Stand-in for blankj utilcode 1.3.x (com.blankj.utilcode.utils.AppUtils), written for this app:
// only getAppVersionName, which the app calls.
package com.blankj.utilcode.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * The versionName of the calling app's package, or null when the package manager has no entry.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
