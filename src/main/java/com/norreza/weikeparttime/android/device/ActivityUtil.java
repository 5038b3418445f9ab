/*
 * Thin helpers around an Activity: starting intents directly or for a result, finishing with the
 * app's own exit transition, and setting the MIUI dark status-bar flag by reflection. Where the
 * MIUI window class or method is absent, that last call only prints a stack trace.
 */
package com.norreza.weikeparttime.android.device;

import android.app.Activity;
import android.content.Intent;
import android.view.Window;

import com.norreza.weikeparttime.android.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ActivityUtil {

    public static void startActivity(Activity context, Intent intent) {
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity context, Intent intent, int requestCode) {
        context.startActivityForResult(intent, requestCode);
    }

    public static void finishWithAnimation(Activity context) {
        context.finish();
        // Called after finish() so these enter and exit animations replace the default transition
        // for this close.
        context.overridePendingTransition(R.anim.activity_none, R.anim.activity_out);
    }

    public static void setStatusBarDarkMode(boolean darkmode, Activity activity) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            // setExtraFlags takes a value and a mask; the mask passed is always darkModeFlag, so
            // only that bit changes and other extra flags keep their values.
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);//设置或清除MIUI状态栏深色模式标志
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
