/*
 * Shows a small popup holding a delete icon just above an anchor view as soon as it is
 * constructed. Tapping the icon calls the HeadPopCallBack and closes the popup; a back key press
 * or a touch outside also closes it.
 */
package com.norreza.epwk_lib.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.util.DensityUtil;

public class MessageDeleteView implements View.OnClickListener {
    private PopupWindow popuWindow;
    private View contentView;
    private HeadPopCallBack listener;

    public MessageDeleteView(View view, int layout, Activity activity, HeadPopCallBack listener) {
        this.listener = listener;
        // The field is always null at this point, so each instance inflates its own layout and
        // builds its own window.
        if (popuWindow == null) {
            contentView = LayoutInflater.from(activity).inflate(layout, null);
            popuWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        contentView.findViewById(R.id.iv_delete).setOnClickListener(this);
        // The colour has an alpha of zero, so the background is fully transparent; the window is
        // given a background together with outside-touchable and focusable so that outside touches
        // dismiss it.
        ColorDrawable mColorDrawable = new ColorDrawable(0x000000);
        popuWindow.setBackgroundDrawable(mColorDrawable);
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        activity.getWindow().setAttributes(params);
        popuWindow.setOutsideTouchable(true);// 点击popupwindow外让其消失
        popuWindow.setFocusable(true);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The popup appears at the anchor's screen x, 35dp above the anchor's top edge.
        popuWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - DensityUtil.dp2px(activity, 35));
        popuWindow.update();
        contentView.setOnKeyListener(new View.OnKeyListener() {

            // Back dismisses the popup, clears the field and consumes the event; any other key
            // returns false and passes on.
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popuWindow.dismiss();
                    popuWindow = null;
                    flag = true;
                }
                return flag;
            }
        });
    }

    public interface HeadPopCallBack {
        void check_ok();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_delete) {
            // With no listener the tap does nothing and the window stays open.
            if (listener != null) {
                listener.check_ok();
                popuWindow.dismiss();
            }
        }
    }
}
