package com.norreza.epwk_lib.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Full-screen PopupWindow around a content view. It is focusable and closes on an outside touch
 * or the back key (that needs a background, so a transparent one is set); callers that want
 * otherwise change it afterwards.
 */
public class PopupWindowUtil {

    public static PopupWindow getPopupWindow(Context context, View contentView) {
        PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        return window;
    }
}
