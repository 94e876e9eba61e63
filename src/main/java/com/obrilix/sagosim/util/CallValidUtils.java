/*
 * Decides whether a call may start: callCheck is true only when AppInfo.isBleConnected is set and
 * simCard isn't "non Subscription", otherwise it toasts the first failing reason.
 */
package com.obrilix.sagosim.util;

import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.tencent.sagosim.R;

public class CallValidUtils {

    public static boolean callCheck() {
        boolean isOpenCall = false;
        if (!AppInfo.isBleConnected) {
            ToastUtils.showShortSafe(R.string.ble_not_connect);
        }else if ("non Subscription".equals(AppInfo.simCard)) {
            ToastUtils.showShortSafe(R.string.simcard_not_exsit);
        }else {
            isOpenCall = true;
        }
        return isOpenCall;
    }
}
