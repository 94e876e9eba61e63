/*
 * Reads the device ID from TelephonyManager as a token. It gives an empty string without
 * READ_PHONE_STATE and null when no telephony service is returned.
 */
package com.obrilix.sagosim.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

public class DeviceTokenUtils {

    public static String getDeviceToken(Context mContext) {
        String deviceToken = "";
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        //获取IMEI号
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Permission is checked before tm is used, so a denied permission yields "" even on a
            // device without telephony.
            return deviceToken;
        }
        if (tm != null) {
            deviceToken = tm.getDeviceId();
        } else {
            deviceToken = null;
        }
        return deviceToken;
    }
}
