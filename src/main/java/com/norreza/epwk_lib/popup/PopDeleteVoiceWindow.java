/*
 * Shows a small popup with a delete label near the right edge of the screen, level with an anchor
 * view, as soon as it is constructed. Tapping the label calls the HeadPopCallBack and closes the
 * popup; a back key press or a touch outside also closes it.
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
import android.widget.TextView;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.util.DensityUtil;
import com.norreza.epwk_lib.util.DeviceUtil;

/***
 * 语音删除Popupwindow
 */
public class PopDeleteVoiceWindow implements View.OnClickListener {
	private PopupWindow popuWindow;
	private View contentView;
	private HeadPopCallBack listener;
	private TextView voice_delete;

	public PopDeleteVoiceWindow(View view, String url, Activity activity, HeadPopCallBack listener) {
		this.listener = listener;
		if (popuWindow == null) {
			contentView = LayoutInflater.from(activity).inflate(R.layout.layout_voice_delete, null);
			popuWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		voice_delete = (TextView) contentView.findViewById(R.id.voice_delete);
		voice_delete.setOnClickListener(this);
		// The url argument is only used as the label's text.
		voice_delete.setText(url);
		// The colour has alpha zero, so the background is transparent; with it, outside touches
		// close the window.
		ColorDrawable mColorDrawable = new ColorDrawable(0x000000);
		popuWindow.setBackgroundDrawable(mColorDrawable);
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		activity.getWindow().setAttributes(params);
		popuWindow.setOutsideTouchable(true);// 点击popupwindow外让其消失
		popuWindow.setFocusable(true);
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// The x position ignores the anchor's x: it is the screen width minus 105dp, and y is 44dp
		// above the anchor's top.
		int loc = DeviceUtil.getWindowWidth(activity) - DensityUtil.dp2px(activity, 105);
		popuWindow.showAtLocation(view, Gravity.NO_GRAVITY, loc, location[1] - DensityUtil.dp2px(activity, 44));
		popuWindow.update();
		contentView.setOnKeyListener(new View.OnKeyListener() {

			// Back dismisses, clears the field and consumes the event; any other key passes on.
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
		if (v.getId() == R.id.voice_delete) {
			// With no listener the tap does nothing and the window stays open.
			if (listener != null) {
				listener.check_ok();
				popuWindow.dismiss();
			}
		}
	}
}
