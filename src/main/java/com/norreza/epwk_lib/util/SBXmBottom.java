/*
 * Hides the navigation bar only on devices whose reported brand is exactly "Meizu"; other devices
 * are left unchanged.
 */
package com.norreza.epwk_lib.util;

import android.app.Activity;
import android.view.View;

public class SBXmBottom {

    /**
     * 魅族设备隐藏底部导航栏
     */
    public static void sb(Activity activity) {
        if (DeviceUtil.getDeviceBrand().equals("Meizu")) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

}
