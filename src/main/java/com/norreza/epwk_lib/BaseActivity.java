/*
 * Base screen class: onCreate inflates the subclass layout, runs initData, registers the activity
 * with BaseApplication, then wires the shared title bar and calls initView. A broadcast receiver
 * registered at the end of setup shows a message popup that opens the message screen on tap and
 * hides itself after five seconds. Resume and pause report a "ClassName(title)" label to
 * StatisticsUtile, a shared Progress_Dialog is created lazily, and an opt-in filter drops fast
 * repeated touch-downs.
 */
package com.norreza.epwk_lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norreza.epwk_lib.myapplication.BaseApplication;
import com.norreza.epwk_lib.util.KeyBoardUtil;
import com.norreza.epwk_lib.util.SBXmBottom;
import com.norreza.epwk_lib.util.StatisticsUtile;
import com.norreza.epwk_lib.util.WindowUtils;
import com.norreza.epwk_lib.widget.Progress_Dialog;

public abstract class BaseActivity extends FragmentActivity {
	public static final String MSG_ACTION = "MSGGGGGGACTIONNNNN";
	private TextView nav_close;
	private TextView titleText;
	private ImageButton backBtn;
	private ImageButton r1Btn;
	private ImageButton r2Btn;
	private Button r3Btn;
	/**
	 * Registered in initMsgReceiver and unregistered in onDestroy, so it only receives broadcasts
	 * between view setup and destruction.
	 */
	private BroadcastReceiver mMsgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			initDialog(context);
		}
	};
	/**
	 * Created with the activity, so the auto-hide runnable runs on the thread that built the
	 * activity.
	 */
	private Handler mHandler = new Handler();

	private void initDialog(Context context) {
		WindowUtils.showPopupWindow(context, R.layout.layout_msg_dialog);
		WindowUtils.setViewClickListener(R.id.dialog_root,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setAction("epwk.messageview");
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						startActivity(intent);
						WindowUtils.hidePopupWindow();
					}
				});
		// Cancelling the previous timer makes a second broadcast within five seconds restart the
		// countdown, so an older timer cannot hide the new popup early.
		if (mRunnable != null) {
			mHandler.removeCallbacks(mRunnable);
		}
		// 5秒后自动关闭消息弹窗
		mRunnable = new Runnable() {
			public void run() {
				WindowUtils.hidePopupWindow();
			}
		};
		mHandler.postDelayed(mRunnable, 5000);
	}

	private Runnable mRunnable;
	private Progress_Dialog progressDialog;
	/**
	 * Static, so one timestamp is shared by every activity that uses the double-tap filter.
	 */
	private static long lastClickTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(setContentView());
		// initData runs before any title-bar view is looked up, so setTitleText and the button
		// setters must not be called from it; they would dereference still-null fields.
		data(savedInstanceState);
		SBXmBottom.sb(this);
		BaseApplication.getInstance().addActivity(this);
		view();
	}

	private void data(Bundle savedInstanceState) {
		initData(savedInstanceState);
	}

	private void view() {
		// Every title-bar view is optional: each later lookup is null-checked, and screens whose
		// layout lacks a view just skip its wiring.
		titleText = (TextView) findViewById(R.id.nav_title);
		initTitleBtn();
		setEmployerNav();
		initView();
		initMsgReceiver();
	}

	protected void initMsgReceiver() {
		registerReceiver(mMsgReceiver, new IntentFilter(MSG_ACTION));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mMsgReceiver);
	}

	private void initTitleBtn() {
		backBtn = (ImageButton) findViewById(R.id.nav_back);
		r1Btn = (ImageButton) findViewById(R.id.nav_right1);
		r2Btn = (ImageButton) findViewById(R.id.nav_right2);
		r3Btn = (Button) findViewById(R.id.nav_right3);
		nav_close = (TextView) findViewById(R.id.nav_close);
		if (backBtn != null) {
			backBtn = (ImageButton) findViewById(R.id.nav_back);
			backBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackPressed();
				}

			});
		}
		if (r1Btn != null) {
			// The right buttons and close text start hidden; a subclass shows them through the
			// setters below.
			r1Btn.setVisibility(View.GONE);
			r1Btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onR1BtnClick();
				}
			});
		}
		if (r2Btn != null) {
			r2Btn.setVisibility(View.GONE);
			r2Btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onR2BtnClick();
				}
			});
		}
		if (r3Btn != null) {
			r3Btn.setVisibility(View.GONE);
			r3Btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onR3BtnClick();
				}
			});
		}

		if (nav_close != null) {
			nav_close.setVisibility(View.GONE);
			nav_close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onCloseClick();
				}
			});
		}
	}

	/**
	 * In employer mode the back icon, bar background, bottom line and text colours are swapped; a
	 * missing view throws inside the try, so the remaining styling steps are skipped without
	 * error.
	 */
	private void setEmployerNav() {
		if (BaseApplication.getInstance().isEmployer()) {
			try {
				backBtn.setImageResource(R.drawable.nav_back_e_selector);
				findViewById(R.id.layout_top)
						.setBackgroundResource(R.color.emplory_title_color);
				findViewById(R.id.nav_b_line).setVisibility(View.VISIBLE);
				titleText.setTextColor(getResources().getColorStateList(
						R.color.album_list_text_color));
				r3Btn.setTextColor(getResources().getColorStateList(
						R.color.red_white_emp));
			} catch (Exception e) {
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Hides the soft keyboard before the activity is popped.
		KeyBoardUtil.closeKeyBoard(this);
		super.onBackPressed();

	}

	@Override
	protected void onResume() {
		super.onResume();
		String name = "";
		try {
			// For example, a subclass named OrderActivity with title "Orders" reports
			// "OrderActivity(Orders)"; the title comes from setTitleText.
			name = getClass().getSimpleName() + "(" + title + ")";
		} catch (Exception e) {
			name = getClass().getSimpleName();
		}
		StatisticsUtile.onResume(this, name);
	}

	@Override
	protected void onPause() {
		super.onPause();
		String name = "";
		try {
			name = getClass().getSimpleName() + "(" + title + ")";
		} catch (Exception e) {
			name = getClass().getSimpleName();
		}
		StatisticsUtile.onPause(this, name);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (data != null) {
				String str = data.getExtras().getString("pay_result");
				if (str != null) {
					if (str.equalsIgnoreCase("success")) {

					} else if (str.equalsIgnoreCase("fail")) {

					} else if (str.equalsIgnoreCase("cancel")) {

					}
				}

			}

		} catch (Exception e) {

		}

	}

	protected void setBackBtnV(int v) {
		backBtn.setVisibility(v);
	}

	protected void setBackBtnImage(int resId) {
		try {
			backBtn.setImageResource(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 子类可以利用该方法设置右边按钮的显示图片
	protected void setR1BtnImage(int resId) {
		try {
			r1Btn.setVisibility(View.VISIBLE);
			r1Btn.setImageResource(resId);
		} catch (Exception e) {

		}
	}

	// 子类可以利用该方法设置右边按钮的显示图片
	protected void setR2BtnImage(int resId) {
		try {
			if (resId == 0) {
				r2Btn.setVisibility(View.GONE);
			} else {
				r2Btn.setVisibility(View.VISIBLE);
				r2Btn.setImageResource(resId);
			}

		} catch (Exception e) {

		}
	}

	protected void setBackBtnVisibility(int visibility) {
		backBtn.setVisibility(visibility);
	}

	protected void setR1BtnVisibility(int visibility) {
		r1Btn.setVisibility(visibility);
	}

	protected void setR2BtnVisibility(int visibility) {
		r2Btn.setVisibility(visibility);
	}

	protected void setCloseVisibility(int visibility) {
		nav_close.setVisibility(visibility);
	}

	protected void onR1BtnClick() {

	}

	protected void onR2BtnClick() {

	}

	protected void onR3BtnClick() {

	}

	protected void onCloseClick() {
	}

	/**
	 * The stored title is also used in the statistics label sent on resume and pause.
	 */
	protected void setTitleText(String titleText) {
		this.title = titleText;
		this.titleText.setText(title);
	}

	protected void setR3BtnText(String str) {
		// A null or empty string hides the button.
		if (str != null && !str.isEmpty()) {
			r3Btn.setVisibility(View.VISIBLE);
			r3Btn.setText(str);
		} else {
			r3Btn.setVisibility(View.GONE);
		}
	}

	protected void setR3BtnTextAndColor(String str, ColorStateList color) {
		r3Btn.setVisibility(View.VISIBLE);
		r3Btn.setText(str);
		r3Btn.setTextColor(color);
	}

	public void showLoadingProgressDialog() {
		showProgressDialog(null);
	}

	public void showLoadingProgressDialog(String message) {
		showProgressDialog(message);
	}

	public void showLoadingProgressDialog(int message) {
		showProgressDialog(message);
	}

	/**
	 * A null message falls back to the loading_value string; the same dialog instance is reused on
	 * later calls.
	 */
	public void showProgressDialog(String message) {
		try {
			if (progressDialog == null) {
				progressDialog = new Progress_Dialog(this);
			}
			if (message == null) {
				progressDialog.setMessage(getString(R.string.loading_value));
			} else {
				progressDialog.setMessage(message);
			}
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showProgressDialog(int message) {
		try {
			if (progressDialog == null) {
				progressDialog = new Progress_Dialog(this);
			}
			// A resource id of 0 means "use the default loading text".
			if (message == 0) {
				progressDialog.setMessage(getString(R.string.loading_value));
			} else {
				progressDialog.setMessage(getString(message));
			}
			if (getBaseContext() != null)
				progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dissprogressDialog() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * False by default, so the fast-double-tap filter stays off until a subclass calls
	 * setFlag(true).
	 */
	private boolean flag = false;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Only ACTION_DOWN is filtered; returning true consumes the event so no view receives the
		// tap.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && flag
				&& isFastDoubleClick()) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Worked case: last accepted tap at 10,000 ms, a tap at 10,600 gives 600, so it returns true
	 * and keeps 10,000; a tap at 11,200 gives 1,200, so it returns false and records 11,200.
	 * Rejected taps never move the timestamp.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 <= timeD && timeD <= 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	private String title;

	/**
	 * Returns the layout resource id passed to the framework's setContentView in onCreate.
	 */
	protected abstract int setContentView();

	protected abstract void initView();

	protected abstract void initData(Bundle savedInstanceState);

}
