/*
 * Converts between dp and px using the screen density. Adding 0.5 before the int cast rounds to
 * the nearest pixel; for example, 10dp at density 2.75 gives 27.5 + 0.5, which becomes 28px.
 */
package com.norreza.epwk_lib.util;

import android.content.Context;

/**
 * dp 与 px 互相换算，按当前屏幕的 density 四舍五入到整数像素。
 */
public class DensityUtil {

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
