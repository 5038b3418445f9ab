/*
 * Shows one overlay view at a time above other windows through the WindowManager, and removes it
 * again. Static fields hold the view, the manager and the shown flag. Because of that,
 * showPopupWindow must run before setViewClickListener, and repeated shows are ignored until
 * hidePopupWindow clears the flag.
 */
package com.norreza.epwk_lib.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

public class WindowUtils {
	private final static String LOG_TAG = "WindowUtils";
	private static View mView = null;
	private static WindowManager mWindowManager = null;
	private static Context mContext = null;
	public static Boolean isShown = false;

	//显示弹出框
	public static void showPopupWindow(Context activity, int layoutId) {
		if (isShown) {
			return;
		}

		//获取application的context
		mContext = activity.getApplicationContext();
		//获取窗口管理WindowManager
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

		// Inflated with no parent, so the layout root's own size attributes are not applied; the
		// params below set size and position.
		mView = setUpView(activity, layoutId);

		final WindowManager.LayoutParams params = new WindowManager.LayoutParams();

		// 类型
		if(Build.VERSION.SDK_INT >= 19) {
			params.type = WindowManager.LayoutParams.TYPE_TOAST;
		}else {
			params.type = WindowManager.LayoutParams.TYPE_PHONE;
		}

		// 设置flag FLAG_NOT_FOCUSABLE  可以执行下层Activity的事件
		int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		// 如果设置了WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,弹出的View收不到Back键的事件
		params.flags = flags;
		// 不设置这个弹出框的透明遮罩显示为黑色
		params.format = PixelFormat.TRANSLUCENT;

		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// 设置显示的模式
		params.gravity = Gravity.TOP;
		// isShown is set only after addView returns, so a failed add leaves later calls free to
		// retry.
		mWindowManager.addView(mView, params);
		isShown = true;

	}

	//隐藏弹出框
	public static void hidePopupWindow() {
		// The flag is cleared only when a view was actually removed.
		if (isShown && null != mView) {
			mWindowManager.removeView(mView);
			mView = null;
			isShown = false;
		}
	}

	//访问控件
	public static void setViewClickListener(int id, View.OnClickListener listener){
		// Works only while a view is shown, since mView is null otherwise; id must exist in that
		// layout.
		mView.findViewById(id).setOnClickListener(listener);
	}

	//设置弹窗内容
	private static View setUpView(Context activity, int layoutId) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		//  获取自定义布局的视图
		return inflater.inflate(layoutId, null);
	}
}
