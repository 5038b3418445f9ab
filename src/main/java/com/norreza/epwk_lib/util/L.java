/*
 * Wraps android.util.Log and writes only while DeviceUtil.DEBUG_MODE is true. Each tag is prefixed
 * with the device brand and a dash, giving a tag such as brand-way for the one-argument methods.
 * The two-argument overloads put the caller's tag after the brand in place of the fixed tag.
 */
package com.norreza.epwk_lib.util;

import android.util.Log;

public class L {
    private static final String TAG = "way";

    public static void i(String msg) {
        if (DeviceUtil.DEBUG_MODE) {
            Log.i(DeviceUtil.getDeviceBrand() + "-" + TAG, msg);
        }
    }

    public static void d(String msg) {
        if (DeviceUtil.DEBUG_MODE) {
            Log.d(DeviceUtil.getDeviceBrand() + "-" + TAG, msg);
        }
    }

    public static void e(String msg) {
        if (DeviceUtil.DEBUG_MODE) {
            Log.e(DeviceUtil.getDeviceBrand() + "-" + TAG, msg);
        }
    }

    public static void v(String msg) {
        if (DeviceUtil.DEBUG_MODE) {
            Log.v(DeviceUtil.getDeviceBrand() + "-" + TAG, msg);
        }
    }

    /**
     * Same levels as above, but the tag after the brand prefix comes from the caller.
     */
    public static void i(String tag, String msg) {
        if (DeviceUtil.DEBUG_MODE) {
            Log.i(DeviceUtil.getDeviceBrand() + "-" + tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (DeviceUtil.DEBUG_MODE) {
            Log.d(DeviceUtil.getDeviceBrand() + "-" + tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (DeviceUtil.DEBUG_MODE) {
            Log.e(DeviceUtil.getDeviceBrand() + "-" + tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (DeviceUtil.DEBUG_MODE) {
            Log.v(DeviceUtil.getDeviceBrand() + "-" + tag, msg);
        }
    }
}
