/*
 * Singleton that shows one full-screen dialog, which cannot be canceled, asking the user to log in
 * again, with a quit button and a re-login button. The isShowDilog flag blocks a second dialog
 * until a button is pressed. Each button clears the flag, sends the app to the home activity and
 * broadcasts a quit or re-login action. BaseApplication.isEmployer decides whether that action
 * comes from ReLoginReceiver or WkReLoginReceiver.
 */
package com.norreza.epwk_lib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.broadcastreceiver.ReLoginReceiver;
import com.norreza.epwk_lib.broadcastreceiver.WkReLoginReceiver;
import com.norreza.epwk_lib.myapplication.BaseApplication;

public class OneLoginUtil {
    private static OneLoginUtil util;
    /**
     * True while a dialog is up. The dialog cannot be canceled, so only the button handlers reset
     * this.
     */
    private boolean isShowDilog = false;

    private OneLoginUtil() {
    }

    public static synchronized OneLoginUtil getInstance() {
        if (util == null) {
            util = new OneLoginUtil();
        }
        return util;
    }

    public void showLoginDilog(final Activity activity) {
        showLoginDilog(activity, R.string.reLogin_msg);
    }

    public void showLoginDilog(final Activity activity, int resId) {

        if (isShowDilog) {
            return;
        }
        isShowDilog = true;
        // Uses a full-screen light theme without a title bar. The window background is made
        // transparent below so the inflated layout supplies the look.
        final Dialog dialog = new AlertDialog.Builder(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen).create();
        // The window exists once the dialog is shown, so the size, background and content view set
        // below apply to that window.
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // 得到当前屏幕的高和宽
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Sizes the window to the display's full width and height.
        lp.height = display.getHeight();
        lp.width = display.getWidth();
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_login_dialog, null);
        dialog.setContentView(view);
        Button btn_exit = (Button) view.findViewById(R.id.btn_exit);
        Button btn_relogin = (Button) view.findViewById(R.id.btn_relogin);
        btn_exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cleared before dismissing so a later call can show the dialog again.
                isShowDilog = false;
                BaseApplication.getInstance().goToHomeActivity();
                Intent intent = new Intent();
                if (BaseApplication.getInstance().isEmployer()) {
                    intent.setAction(ReLoginReceiver.quitAction);
                } else {
                    intent.setAction(WkReLoginReceiver.quitAction);
                }
                // The broadcast goes out from the passed activity after the app has been sent to
                // the home activity.
                activity.sendBroadcast(intent);
                dialog.dismiss();
            }
        });
        btn_relogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same steps as the quit button, but broadcasts the re-login action instead.
                isShowDilog = false;
                BaseApplication.getInstance().goToHomeActivity();
                Intent intent = new Intent();
                if (BaseApplication.getInstance().isEmployer()) {
                    intent.setAction(ReLoginReceiver.reLoginAction);
                } else {
                    intent.setAction(WkReLoginReceiver.reLoginAction);
                }
                activity.sendBroadcast(intent);
                dialog.dismiss();
            }
        });
    }

}
