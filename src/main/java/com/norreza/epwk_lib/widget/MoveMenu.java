/*
 * Floating LinearLayout inflated with an image and a container for two text buttons. It is placed
 * on top of a caller's ViewGroup and positioned with setX and setY. showInView adds it and then
 * moves it to initPosition inside the edge insets. A touch that moves beyond the touch slop is
 * taken from the children and becomes a drag clamped to the insets; with moveType 3 the menu
 * animates to the nearer side on release. Setters other than setText and setMenuLayoutPosition
 * only affect later placement.
 */
package com.norreza.epwk_lib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.R;

/**
 * 悬浮菜单：一张图片加两行文字按钮，浮在容器上，可拖动。
 * 点图片回调 OnMenuClickListener，点文字执行 setText 传入的监听。
 */
public class MoveMenu extends LinearLayout implements View.OnClickListener {
	private OnMenuClickListener listener;
	private ImageView headImg;
	private LinearLayout moveLayout;
	/** 1 不能拖动，2 随手拖动，3 拖动松手后贴到最近的左/右边 */
	private int moveType = 2;
	/** 停在左/右边时藏到边外的宽度比例，0 为全部露出 */
	private float stopShowScale;
	/** 文字按钮的位置：1 在图片上方，2 在图片下方 */
	private int menuLayoutPosition = 2;
	private int edgeLeft, edgeTop, edgeRight, edgeBottom;
	/** 十位是左右（1 左，2 右），个位是上下（1 顶部，2 居中，3 底部） */
	private int initPosition = 21;
	private int topMargin;
	private TextView topText, bottomText;
	private float downX, downY, startX, startY;
	private boolean dragging;
	/**
	 * The system touch slop in px: how far a finger must move before a touch counts as a drag.
	 */
	private final int touchSlop;

	public MoveMenu(Context context, OnMenuClickListener listener) {
		super(context);
		this.listener = listener;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.layoutxuanfu, this, true);
		moveLayout = (LinearLayout) findViewById(R.id.move);
		headImg = (ImageView) findViewById(R.id.headimg);
		headImg.setOnClickListener(this);
	}

	public void setMoveType(int moveType) {
		this.moveType = moveType;
	}

	public void setStopShowScale(float stopShowScale) {
		this.stopShowScale = stopShowScale;
	}

	public void setMenuLayoutPosition(int position) {
		this.menuLayoutPosition = position;
		placeTexts();
	}

	/**
	 * 拖动范围离容器四边的距离（px）
	 */
	public void setMoveEdge(int left, int top, int right, int bottom) {
		edgeLeft = left;
		edgeTop = top;
		edgeRight = right;
		edgeBottom = bottom;
	}

	public void setText(String top, String bottom, View.OnClickListener topListener, View.OnClickListener bottomListener) {
		topText = makeText(top, topListener);
		bottomText = makeText(bottom, bottomListener);
		placeTexts();
	}

	public void setInitPosition(int initPosition) {
		this.initPosition = initPosition;
	}

	/**
	 * 初始位置在顶部时离容器顶部的距离（px）
	 */
	public void setTopMargin(int topMargin) {
		this.topMargin = topMargin;
	}

	/**
	 * 本地图片文件作为菜单图片
	 */
	public void setImg(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			headImg.setImageBitmap(bitmap);
		}
	}

	/**
	 * 加到容器里并摆到初始位置；已在容器里的只重新摆位置
	 */
	public void showInView(ViewGroup container) {
		if (getParent() == null) {
			container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// Deferred with post so that the sizes read in moveToInitPosition come from a laid-out
		// view rather than being 0.
		post(new Runnable() {
			@Override
			public void run() {
				moveToInitPosition();
			}
		});
	}

	private TextView makeText(String text, View.OnClickListener l) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundColor(0xccf94c45);
		tv.setGravity(Gravity.CENTER);
		// 4dp of padding in px; for example, density 3 gives 12px.
		int p = (int) (4 * getResources().getDisplayMetrics().density);
		tv.setPadding(p, p, p, p);
		tv.setOnClickListener(l);
		return tv;
	}

	private void placeTexts() {
		// There is nothing to place until setText has created both views.
		if (topText == null) {
			return;
		}
		// Removing the views first lets this run again after a position change without adding them
		// twice.
		moveLayout.removeView(topText);
		moveLayout.removeView(bottomText);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		if (menuLayoutPosition == 1) {
			moveLayout.addView(topText, 0, lp);
			moveLayout.addView(bottomText, 1, new LayoutParams(lp));
		} else {
			moveLayout.addView(topText, new LayoutParams(lp));
			moveLayout.addView(bottomText, new LayoutParams(lp));
		}
	}

	private void moveToInitPosition() {
		View parent = (View) getParent();
		if (parent == null) {
			return;
		}
		// Example: initPosition 21, parent width 1080, edgeRight 20, width 200. That gives side 2
		// (right) and vertical 1 (top), so x = 1080 - 20 - 200 = 860 and y = edgeTop + topMargin.
		int side = initPosition / 10;
		int vertical = initPosition % 10;
		// Any side other than 1 counts as right, and x is not clamped here.
		float x = side == 1 ? edgeLeft : parent.getWidth() - edgeRight - getWidth();
		float y;
		if (vertical == 2) {
			y = (parent.getHeight() - getHeight()) / 2f;
		} else if (vertical == 3) {
			y = parent.getHeight() - edgeBottom - getHeight();
		} else {
			// Vertical 1 and any other unmatched value end up here.
			y = edgeTop + topMargin;
		}
		setX(x);
		setY(clampY(y, parent));
		if (moveType == 3) {
			stickToSide(parent);
		}
	}

	private float clampX(float x, View parent) {
		// Keeps the whole menu inside the insets: x stays between edgeLeft and the parent width
		// minus edgeRight minus the menu's own width.
		return Math.max(edgeLeft, Math.min(x, parent.getWidth() - edgeRight - getWidth()));
	}

	private float clampY(float y, View parent) {
		return Math.max(edgeTop, Math.min(y, parent.getHeight() - edgeBottom - getHeight()));
	}

	/**
	 * 贴到离得近的左边或右边，并按 stopShowScale 藏起一部分
	 */
	private void stickToSide(View parent) {
		// Example: width 200 and stopShowScale 0.5 push 100px past the chosen edge.
		float hidden = getWidth() * stopShowScale;
		// The side is chosen by comparing the menu's centre with the parent's centre.
		if (getX() + getWidth() / 2f < parent.getWidth() / 2f) {
			animate().x(edgeLeft - hidden).setDuration(200).start();
		} else {
			animate().x(parent.getWidth() - edgeRight - getWidth() + hidden).setDuration(200).start();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (moveType == 1) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// The start point is recorded here because, once the drag is intercepted,
				// onTouchEvent never sees this ACTION_DOWN; its MOVE handling uses these values.
				downX = ev.getRawX();
				downY = ev.getRawY();
				startX = getX();
				startY = getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// 移动超过系统的滑动阈值才算拖动，否则交给子控件当作点击
				if (Math.abs(ev.getRawX() - downX) > touchSlop || Math.abs(ev.getRawY() - downY) > touchSlop) {
					dragging = true;
				}
				break;
		}
		// Returning true once dragging takes over the gesture, and the children receive a cancel,
		// so a drag does not end as a click.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View parent = (View) getParent();
		if (moveType == 1 || parent == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getRawX();
				downY = ev.getRawY();
				startX = getX();
				startY = getY();
				// Returning true keeps receiving the rest of a touch that landed on the menu
				// itself.
				return true;
			case MotionEvent.ACTION_MOVE:
				// Stops any running side animation so it does not fight the finger.
				animate().cancel();
				// The new position is the start position plus the finger's movement on screen,
				// then clamped.
				setX(clampX(startX + ev.getRawX() - downX, parent));
				setY(clampY(startY + ev.getRawY() - downY, parent));
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				if (moveType == 3) {
					stickToSide(parent);
				}
				return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onMenuClick();
		}
	}

	public interface OnMenuClickListener {
		void onMenuClick();
	}
}
