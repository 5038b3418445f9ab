/*
 * Bottom-aligned dialog offering album, camera and cancel buttons, reporting the first two choices
 * to a HeadPopCallBack. initPopuWindow builds the dialog and inflates its content only while the
 * dialog reference is null. It then sets content, gravity, width and listeners and shows the
 * dialog. Cancel and the back key dismiss and clear the reference, so the next call builds a new
 * dialog. Album and camera only dismiss, so the next call reuses it.
 */
package com.norreza.epwk_lib.popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.util.DeviceUtil;

public class HeadPopWindow implements View.OnClickListener {
    private Dialog dialog;
    private View contentView;
    private HeadPopCallBack listener;

    public void initPopuWindow(View view, Activity context, HeadPopCallBack listener) {
        this.listener = listener;
        if (null == dialog) {
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_lib_popwindow, null);
            dialog = new Dialog(context, R.style.dialog);
        }

        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The width comes from DeviceUtil's window width, so the bottom sheet spans the screen
        // horizontally.
        lp.width = DeviceUtil.getWindowWidth(context);
        window.setAttributes(lp);

        contentView.findViewById(R.id.btn_album).setOnClickListener(this);
        contentView.findViewById(R.id.btn_cemera).setOnClickListener(this);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    dialog = null;
                    flag = true;
                }
                return flag;
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Every button acts only when a listener is set, so with a null listener no button closes
        // the dialog. Album and camera call back before dismissing.
        if (v.getId() == R.id.btn_album) {
            if (listener != null) {
                listener.album();
                dialog.dismiss();
            }
        } else if (v.getId() == R.id.btn_cemera) {
            if (listener != null) {
                listener.camera();
                dialog.dismiss();
            }
        } else if (v.getId() == R.id.btn_cancel) {
            if (listener != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    public interface HeadPopCallBack {
        void album();

        void camera();
    }
}
