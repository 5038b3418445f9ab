/*
 * Shows an inflated empty-state block whose message can be set. It collapses or expands the block
 * by changing its height rather than its visibility. An overlay view inside it, fuckView, is shown
 * on demand. While shown, the overlay hides itself on the next finger lift or cancel and then
 * notifies the dismiss listener.
 */
package com.norreza.epwk_lib.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.util.DensityUtil;

public class NodataView extends LinearLayout {

	private TextView textView;
	private FrameLayout container;
	private View fuckView;
	private boolean isShow = false;
	private PopupWindow.OnDismissListener listener;
	private LinearLayout nodata_lin;
	private boolean isTaskDetail=false;

	public NodataView(Context context) {
		this(context, null);
	}

	public NodataView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NodataView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public NodataView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	/**
	 * isTaskDetail is assigned before init so the 150dp top margin applies; the other constructors
	 * keep the 30dp margin.
	 */
	public NodataView(Context context, boolean isTaskDetail) {
		super(context);
		this.isTaskDetail=isTaskDetail;
		init(context);
	}

	private void init(Context context) {
		container = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_item_nodata, null);
		textView = (TextView) container.findViewById(R.id.tv_no_data);
		nodata_lin = (LinearLayout) container.findViewById(R.id.nodata_lin);
		FrameLayout.LayoutParams pl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		if(isTaskDetail){
			pl.topMargin = DensityUtil.dp2px(context, 150);
		}else{
			pl.topMargin = DensityUtil.dp2px(context, 30);
		}
		nodata_lin.setLayoutParams(pl);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Added with LinearLayout params, which is the type show and hide cast getLayoutParams to.
		addView(container, p);
		fuckView = container.findViewById(R.id.fuck);
		fuckView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int ev = event.getAction();
				// Acts only while the overlay is shown, so later touches after hideFuck do not
				// fire the listener again. Returning false leaves the touch unconsumed for the
				// views below.
				if ((ev == MotionEvent.ACTION_CANCEL || ev == MotionEvent.ACTION_UP)) {
					if (isShow) {
						hideFuck();
						if (listener != null) {
							listener.onDismiss();
						}
					}

				}
				return false;
			}
		});
		// The overlay starts hidden, with isShow false.
		hideFuck();
	}

	public void show() {
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) container.getLayoutParams();
		p.height = LayoutParams.WRAP_CONTENT;
		container.setLayoutParams(p);
	}

	public void hide() {
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) container.getLayoutParams();
		// Height 0 keeps the block in the layout but takes no space; show restores WRAP_CONTENT.
		p.height = 0;
		container.setLayoutParams(p);
	}

	public void showFuck() {
		isShow = true;
		fuckView.setVisibility(VISIBLE);
	}

	public void hideFuck() {
		isShow = false;
		fuckView.setVisibility(GONE);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		this.listener = listener;
	}

	public void setText(int textResid) {
		textView.setText(textResid);
	}

}
