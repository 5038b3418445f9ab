/*
 * Shows toasts through two static Toast objects, one per method, created on first use and reused
 * afterwards. A new message therefore replaces the text of the current toast instead of queueing
 * another. Text that is empty after trimming is skipped, and text must not be null because trim
 * runs before the try.
 */
package com.norreza.epwk_lib.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class WKToast {
    
    private static Toast toast = null;
    private static Toast toastcenter = null;

    public static void show(Context context, String text) {
        if (!text.trim().equals("")) {
            try {
                if (null == toast) {
                    // The cached toast keeps the application context of the first call for all later calls.
                    toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG);
                }
                toast.setText(text);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The vertical offset of -50 pixels is applied only once, when this toast is created.
     */
    public static void showCenter(Context context, String text) {
        if (!text.trim().equals("")) {
            try {
                if (null == toastcenter) {
                    toastcenter = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
                    toastcenter.setGravity(Gravity.CENTER, 0, -50);
                }
                toastcenter.setText(text);
                toastcenter.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
