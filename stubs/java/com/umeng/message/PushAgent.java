// Stand-in for Umeng push (com.umeng.message.PushAgent), written for this app: registration gives
// this app on this phone a device token, made once from a random UUID and kept in the app's
// preferences. There is no push server behind it.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PushAgent {

    private static final String TAG = "PushAgent";
    private static final String PREFS = "umeng_push_stand_in";
    private static final String KEY_TOKEN = "device_token";

    private static PushAgent sInstance;

    private final Context mAppContext;
    private final SharedPreferences mPrefs;
    private boolean mDebugMode;

    private PushAgent(Context appContext) {
        mAppContext = appContext;
        mPrefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * One agent per application.
     */
    public static synchronized PushAgent getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mAppContext != appContext) {
            sInstance = new PushAgent(appContext);
        }
        return sInstance;
    }

    public void register(IUmengRegisterCallback callback) {
        String token = mPrefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            mPrefs.edit().putString(KEY_TOKEN, token).apply();
        }
        if (mDebugMode) {
            Log.d(TAG, "registered, device token " + token);
        }
        if (callback != null) {
            callback.onSuccess(token);
        }
    }

    public void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

    /**
     * The device token, or "" before the first registration.
     */
    public String getRegistrationId() {
        return mPrefs.getString(KEY_TOKEN, "");
    }

    /**
     * The real agent reports the start to the push server; the stand-in has none to report to.
     */
    public void onAppStart() {
        if (mDebugMode) {
            Log.d(TAG, "app start");
        }
    }
}
