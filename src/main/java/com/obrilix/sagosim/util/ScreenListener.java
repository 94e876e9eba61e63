/*
 * Turns screen-on, screen-off and user-present (unlock) broadcasts into calls on a
 * ScreenStateListener. register stores the listener and registers the one private receiver on the
 * given context; unregister removes that same receiver, so the two calls must be paired on one
 * instance.
 */
package com.obrilix.sagosim.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * @description 用途：监听屏幕亮、灭和解锁
 */
public class ScreenListener {

    private Context mContext;
    private ScreenBroadcastReceiver mScreenReceiver;
    private ScreenStateListener mScreenStateListener;

    public ScreenListener(Context context) {
        mContext = context;
        mScreenReceiver = new ScreenBroadcastReceiver();
    }

    public void register(ScreenStateListener listener) {
        mScreenStateListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // These screen actions are delivered only to receivers registered at runtime, which is why
        // registration happens in code rather than in a manifest.
        mContext.registerReceiver(mScreenReceiver, filter);
    }

    public void unregister() {
        // Calling this without a prior register, or twice, makes Context.unregisterReceiver throw
        // IllegalArgumentException.
        mContext.unregisterReceiver(mScreenReceiver);
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                mScreenStateListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mScreenStateListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                mScreenStateListener.onUserPresent();
            }
        }
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
