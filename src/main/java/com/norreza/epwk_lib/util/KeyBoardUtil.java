/*
 * Static helpers that hide or toggle the soft keyboard. The InputMethodManager is taken from the
 * first context passed in and reused on every later call.
 */
package com.norreza.epwk_lib.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtil {
    private static InputMethodManager imm;

    public static void closeKeyBoard(Activity atv) {
        try {
            if (imm == null)
                imm = (InputMethodManager) atv
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard using the focused view's window token. With no focused view this
            // throws, the catch swallows it, and the keyboard stays as it is.
            imm.hideSoftInputFromWindow(atv.getCurrentFocus()
                    .getWindowToken(), 0); // 强制隐藏键盘
        } catch (Exception e) {

        }
    }

    public static void openKeyBoard(Context atv) {
        if (imm == null)
            imm = (InputMethodManager) atv
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard when hidden and hides it when shown, so this opens it
        // only if it is closed.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void openKeyBoard(View atv) {
        if (imm == null)
            imm = (InputMethodManager) atv.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // restartInput makes the manager reconnect to this view's input connection.
        imm.restartInput(atv);
    }

}
