/*
 * Shows short toasts with Utils.getContext(), posting to the main looper when called off the main
 * thread so any thread can call it. The Safe variants only delegate to showShort.
 */
package com.obrilix.sagosim.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * @description 用途：短 Toast。可在任意线程调用：不在主线程时投递到主线程显示
 */
public class ToastUtils {

    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private ToastUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void showShort(int resId) {
        // The text is resolved on the calling thread before any hop to the main thread.
        showShort(Utils.getContext().getText(resId));
    }

    public static void showShort(final CharSequence text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(Utils.getContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Utils.getContext(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showShortSafe(int resId) {
        showShort(resId);
    }

    public static void showShortSafe(CharSequence text) {
        showShort(text);
    }
}
