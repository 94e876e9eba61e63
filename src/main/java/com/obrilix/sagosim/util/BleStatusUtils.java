package com.obrilix.sagosim.util;

import com.obrilix.sagosim.App.AppInfo;

public class BleStatusUtils {

    public boolean isSdcardEsit() {

        // True only when AppInfo.simCard equals the exact marker "non Subscription"; null gives
        // false.
        boolean isSdcardEsit = false;

        if ("non Subscription".equals(AppInfo.simCard)) {
            isSdcardEsit = true;
        }
        return isSdcardEsit;
    }
}
