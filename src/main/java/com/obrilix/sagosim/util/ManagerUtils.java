/*
 * Reports whether the keyguard is currently locked by querying KeyguardManager through the given
 * context.
 */
package com.obrilix.sagosim.util;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * @description 用途：系统服务状态
 */
public class ManagerUtils {

    private ManagerUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 是否处于锁屏状态
     */
    public static boolean isInKeyGuard(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the lock screen is shown and locked, false once the user has unlocked.
        return keyguardManager.isKeyguardLocked();
    }
}
