/*
 * Supplies the integer codes that ApiConstants.getHost maps to base URLs. Only codes 1 to 6 have a
 * case there. HostTypeChecker is a marker with source retention and does not limit values at
 * runtime.
 */
package com.obrilix.sagosim.net;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HostType {
    public static final int CHECK_AND_LOGIN = 1;
    public static final int FILE_LIST_REQUEST = 2;
    public static final int FILE_UPLOAD = 3;
    public static final int FILE_DOWNLOAD = 4;
    public static final int APK_UPDATE_URL = 5;
    public static final int XIAOMAN_USERINFO_URL = 6;
    public static final int XIAOMAN_USERINFO_RL = 7;

    public static final int TYPE_COUNT = 5;

    @Retention(RetentionPolicy.SOURCE)
    public @interface HostTypeChecker {

    }
}
