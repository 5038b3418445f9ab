/*
 * Full-screen dropdown that holds a TaskTypeTitleView listing the task types. initPopuWindow
 * builds the window and sets both fields, so show, click and dismiss throw a NullPointerException
 * if called before it. A pick goes to the caller's OnTextClick, a tap on the gray area goes to
 * graylistener, and the back key closes the window.
 */
package com.norreza.epwk_lib.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.util.DeviceUtil;
import com.norreza.epwk_lib.widget.TaskTypeTitleView;

/**
 * 任务类型下拉菜单：列出全部类型（每行三个），下方灰色背景点一下由调用方关闭。
 * initPopuWindow 要先于 show、click、dismiss 调用。
 */
public class TaskTypePop {
	private PopupWindow popuWindow;
	private TaskTypeTitleView typeView;

	/**
	 * show 传给 TaskTypeTitleView：1 时每项占满三分之一宽度
	 */
	public void initPopuWindow(Context context, int show, String[] names, String[] ids, String type, String gid,
							   TaskTypeTitleView.OnTextClick listener, View.OnClickListener graylistener) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.layout_lib_taskpop, null);
		popuWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popuWindow.setBackgroundDrawable(new ColorDrawable(0));
		// 点外面不关闭，灰色背景的点击交给调用方
		popuWindow.setFocusable(true);
		popuWindow.setOutsideTouchable(false);
		contentView.findViewById(R.id.gray_bg).setOnClickListener(graylistener);
		typeView = (TaskTypeTitleView) contentView.findViewById(R.id.pop);
		typeView.setLinstener(listener);
		// The full screen width in px is passed to the type view.
		typeView.setData(names, ids, type, gid, DeviceUtil.getWindowWidth(context), true, show);
		// The content view must be focusable in touch mode to receive key events; without this the
		// back-key listener below never fires.
		contentView.setFocusableInTouchMode(true);
		contentView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back arrives as both a down and an up event; the isShowing check in dismiss
				// makes the second call do nothing.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 在 view 下方展开，已展开时不重复弹出
	 */
	public void show(View view) {
		if (!popuWindow.isShowing()) {
			popuWindow.showAsDropDown(view);
		}
	}

	/**
	 * 选中 id 对应的类型（只改显示，不回调）
	 */
	public void click(String id) {
		typeView.setClick(id);
	}

	public void dismiss() {
		if (popuWindow.isShowing()) {
			popuWindow.dismiss();
		}
	}
}
