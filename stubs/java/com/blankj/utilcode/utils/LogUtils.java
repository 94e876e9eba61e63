// Stand-in for blankj utilcode 1.3.x (com.blankj.utilcode.utils.LogUtils), written for this app:
// the log calls the app makes, handed to android.util.Log with the calling class as the tag.
package com.blankj.utilcode.utils;

import android.util.Log;

public class LogUtils {

    public static void v(Object msg) {
        Log.v(callerTag(), String.valueOf(msg));
    }

    public static void v(String tag, Object msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(Object msg) {
        Log.d(callerTag(), String.valueOf(msg));
    }

    public static void i(Object msg) {
        Log.i(callerTag(), String.valueOf(msg));
    }

    public static void w(Object msg) {
        Log.w(callerTag(), String.valueOf(msg));
    }

    private static String callerTag() {
        // [0] is this method, [1] the LogUtils method, [2] its caller
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length < 3) {
            return "LogUtils";
        }
        String name = trace[2].getClassName();
        name = name.substring(name.lastIndexOf('.') + 1);
        int inner = name.indexOf('$');
        return inner > 0 ? name.substring(0, inner) : name;
    }
}
