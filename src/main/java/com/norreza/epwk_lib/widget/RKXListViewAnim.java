package com.norreza.epwk_lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * RKXListView for the home page: the refresh header is RKXListViewHeaderAnim, and an
 * RKXListViewScrollListener follows the pull of the header and the scroll through the first header
 * row of the caller (the banner), so a title bar can fade in over it.
 */
public class RKXListViewAnim extends RKXListView {
	// 首个头部滚动进度: 1000 为顶部, 2000 为完全滚出
	private final static float SCROLL_TOP = 1000f;
	private final static float SCROLL_END = 2000f;

	private final RKXListViewHeaderAnim headerView;
	private RKXListViewScrollListener rxListener;
	private boolean headerDragging = false;
	private float lastScroll = SCROLL_TOP;

	public RKXListViewAnim(Context context, AttributeSet attrs) {
		this(context, attrs, new RKXListViewHeaderAnim(context));
	}

	private RKXListViewAnim(Context context, AttributeSet attrs, RKXListViewHeaderAnim headerView) {
		super(context, attrs, headerView);
		this.headerView = headerView;
	}

	public void setOnRXScrollListener(RKXListViewScrollListener listener) {
		this.rxListener = listener;
	}

	@Override
	protected View getHeaderContainer() {
		return headerView.getContainer();
	}

	@Override
	protected int getHeaderVisiableHeight() {
		return headerView.getVisiableHeight();
	}

	@Override
	protected void setHeaderVisiableHeight(int height) {
		headerView.setVisiableHeight(height);
	}

	@Override
	protected void setHeaderState(int state) {
		headerView.setState(state);
	}

	@Override
	protected void updateHeaderHeight(float delta) {
		if (!headerDragging && rxListener != null) {
			rxListener.onHeaderDragDown();
		}
		headerDragging = true;
		super.updateHeaderHeight(delta);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// up or cancel ends the pull of the header
		int action = ev.getAction();
		if (headerDragging && action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
			headerDragging = false;
			if (rxListener != null) {
				rxListener.onHeaderDragFinsh();
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (rxListener == null || getChildCount() == 0) {
			return;
		}
		// Row 0 is the refresh header, row 1 the caller's first header.
		if (firstVisibleItem > 1) {
			lastScroll = SCROLL_END;
			rxListener.onFinish();
			return;
		}
		View first = getChildAt(1 - firstVisibleItem);
		if (first == null || first.getHeight() == 0) {
			return;
		}
		int scrolled = Math.min(-first.getTop(), first.getHeight());
		if (scrolled <= 0) {
			lastScroll = SCROLL_TOP;
			rxListener.onTop();
			return;
		}
		// e.g. half of the row scrolled out gives 1500
		float f = SCROLL_TOP + (SCROLL_END - SCROLL_TOP) * scrolled / first.getHeight();
		if (f > lastScroll) {
			rxListener.onUpScroll(f);
		} else if (f < lastScroll) {
			rxListener.onDownScroll(f);
		}
		lastScroll = f;
	}

	public interface RKXListViewScrollListener {
		// 内容上移
		void onUpScroll(float f);

		// 内容下移
		void onDownScroll(float f);

		// 开始下拉刷新头
		void onHeaderDragDown();

		// 松手
		void onHeaderDragFinsh();

		// 回到顶部
		void onTop();

		// 首个头部已滚出
		void onFinish();
	}
}
