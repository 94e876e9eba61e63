/*
 * Reports the SIM card as absent only when AppInfo.simCard equals exactly "non Subscription".
 */
package com.obrilix.sagosim.util;

import com.obrilix.sagosim.App.AppInfo;

public class BleStatusUtils {

    public boolean isSimCardAbsent() {

        boolean isAbsent = false;

        if ("non Subscription".equals(AppInfo.simCard)) {
            isAbsent = true;
        }
        return isAbsent;
    }
}
