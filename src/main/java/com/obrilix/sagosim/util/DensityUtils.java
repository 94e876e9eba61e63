/*
 * Converts dp to pixels and reads the real screen height, system bars included, to work out the
 * height of the bottom key bar.
 */
package com.obrilix.sagosim.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * @description 用途：尺寸换算与屏幕虚拟键信息
 */
public class DensityUtils {

    private DensityUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 =
        // 5.0, so 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 底部虚拟按键栏的高度：屏幕真实高度减去可用高度
     */
    public static int getBottomStatusHeight(Context context) {
        // heightPixels leaves out the navigation bar: 1920 real minus 1794 usable gives 126.
        return getRealHeight(context) - context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 含虚拟按键的屏幕高度
     */
    public static int getHasVirtualKey() {
        return getRealHeight(Utils.getContext());
    }

    private static int getRealHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }
}
