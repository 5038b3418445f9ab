/*
 * Sets or clears a vendor dark-icon bit on the activity window's layout parameters through
 * reflection. It then reapplies the parameters so the window picks up the change.
 */
package com.norreza.weikeparttime.android.device;

import android.app.Activity;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * 魅族(Flyme)状态栏深色图标
 */
public class MeizuStatusBarUtil {

    public static void setDarkMode(Activity activity, boolean dark) {
        try {
            // Flyme adds these two fields to WindowManager.LayoutParams; on other systems they
            // are absent and the exception leaves the window unchanged.
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag constant is static, so it is read with a null instance; the per-window
            // field holds the bit set.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                // The complement clears only that bit and leaves the other bits in the field as
                // they were.
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // Changing the attributes object alone does not update the window; setAttributes
            // pushes the new value.
            activity.getWindow().setAttributes(lp);
        } catch (Exception e) {
            // Reflection failures are printed and swallowed, so the caller carries on with the
            // window unchanged.
            e.printStackTrace();
        }
    }
}
