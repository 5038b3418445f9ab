/*
 * Extends the support SwipeRefreshLayout so a pull starts only when the first visible AbsListView
 * found anywhere below it is at its top, and so a drag that turns sideways is never intercepted.
 * onInterceptTouchEvent remembers where the finger went down. Once sideways travel passes the
 * touch slop and exceeds vertical travel, it returns false for the rest of the gesture.
 * canChildScrollUp searches the view tree again on every call.
 */
package com.norreza.epwk_lib.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.norreza.epwk_lib.R;

/**
 * SwipeRefreshLayout for pages whose list sits inside other containers (e.g. a WkRelativeLayout):
 * the pull only starts when that list is at its top, and sideways drags (row swipe menus) are left
 * to the children.
 */
public class WkSwipeRefreshLayout extends SwipeRefreshLayout {
	private int touchSlop;
	private float downX, downY;
	private boolean horizontal;

	public WkSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setColorSchemeResources(R.color.swipe_load);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			horizontal = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			// Example: slop 8, dx 20 and dy 10 mark the gesture horizontal; the flag then holds
			// until the next ACTION_DOWN.
			if (horizontal || (dx > touchSlop && dx > Math.abs(ev.getY() - downY))) {
				horizontal = true;
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean canChildScrollUp() {
		AbsListView list = findList(this);
		if (list != null) {
			// A direction of -1 asks whether the list can still scroll toward its top; only when
			// it cannot can the refresh pull begin.
			return list.canScrollVertically(-1);
		}
		return super.canChildScrollUp();
	}

	// 找到第一个可见的列表
	private AbsListView findList(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// Depth-first in child order, skipping invisible and gone branches, so the first
			// visible list wins.
			if (child.getVisibility() != VISIBLE) {
				continue;
			}
			if (child instanceof AbsListView) {
				return (AbsListView) child;
			}
			if (child instanceof ViewGroup) {
				AbsListView list = findList((ViewGroup) child);
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}
}
