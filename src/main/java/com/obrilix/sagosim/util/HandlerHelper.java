/*
 * Finishes an Activity after a delay on the main thread through one shared main-looper Handler.
 */
package com.obrilix.sagosim.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class HandlerHelper {
    static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The Runnable keeps the activity referenced until the delay, given in milliseconds, ends.
     */
    public static void postDelayedFinish(final Activity activity, int delayMills) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        }, delayMills);
    }
}
