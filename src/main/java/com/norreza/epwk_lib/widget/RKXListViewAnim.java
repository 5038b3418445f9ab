package com.norreza.epwk_lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.norreza.epwk_lib.R;

/**
 * RKXListView for the home page: the refresh header is RKXListViewHeaderAnim, and an
 * RKXListViewScrollListener follows the pull of the header and the scroll through the first header
 * row of the caller (the banner), so a title bar can fade in over it.
 */
public class RKXListViewAnim extends ListView implements AbsListView.OnScrollListener {
	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;
	private final static int SCROLL_DURATION = 400;// 回弹时间
	private final static int PULL_LOAD_MORE_DELTA = 50;// 上拉超过50px松开加载更多
	private final static float OFFSET_RADIO = 1.8f;// 拖动阻尼
	// 首个头部滚动进度: 1000 为顶部, 2000 为完全滚出
	private final static float SCROLL_TOP = 1000f;
	private final static float SCROLL_END = 2000f;

	private final static int FOOTER_NORMAL = 0;
	private final static int FOOTER_READY = 1;
	private final static int FOOTER_LOADING = 2;
	private final static String FOOTER_TEXT_NORMAL = "查看更多";
	private final static String FOOTER_TEXT_READY = "松开载入更多";

	private float lastY = -1;
	private Scroller scroller;
	private int scrollBack;
	private RKXListViewScrollListener rxListener;
	private boolean headerDragging = false;
	private float lastScroll = SCROLL_TOP;
	private RKXListViewListener listener;

	private RKXListViewHeaderAnim headerView;
	private int headerHeight;
	private boolean enablePullRefresh = true;
	private boolean pullRefreshing = false;

	private LinearLayout footerView;
	private View footerContent;
	private View footerProgress;
	private TextView footerTip;
	private boolean enablePullLoad;
	private boolean pullLoading;
	private boolean isFooterAdded = false;

	private int totalItemCount;

	public RKXListViewAnim(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context, new DecelerateInterpolator());
		super.setOnScrollListener(this);

		headerView = new RKXListViewHeaderAnim(context);
		addHeaderView(headerView);

		footerView = new LinearLayout(context);
		footerContent = LayoutInflater.from(context).inflate(R.layout.layout_xlistview_footer, footerView, false);
		footerView.addView(footerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		footerProgress = footerContent.findViewById(R.id.pb_footer_progress);
		footerTip = (TextView) footerContent.findViewById(R.id.tv_footer_tip);
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, before the adapter, so it is always the last row.
		if (!isFooterAdded) {
			isFooterAdded = true;
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		headerView.getContainer().setVisibility(enable ? VISIBLE : INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
		if (!enable) {
			lp.height = 0;
			footerContent.setLayoutParams(lp);
			footerView.setOnClickListener(null);
		} else {
			pullLoading = false;
			lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			footerContent.setLayoutParams(lp);
			setFooterState(FOOTER_NORMAL);
			footerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			headerView.setState(RKXListViewHeaderAnim.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			setFooterState(FOOTER_NORMAL);
		}
	}

	public void setRKXListViewListener(RKXListViewListener listener) {
		this.listener = listener;
	}

	public void setOnRXScrollListener(RKXListViewScrollListener listener) {
		this.rxListener = listener;
	}

	private void startLoadMore() {
		if (!pullLoading) {
			pullLoading = true;
			setFooterState(FOOTER_LOADING);
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	private void setFooterState(int state) {
		footerProgress.setVisibility(state == FOOTER_LOADING ? VISIBLE : INVISIBLE);
		footerTip.setVisibility(state == FOOTER_LOADING ? INVISIBLE : VISIBLE);
		if (state == FOOTER_READY) {
			footerTip.setText(FOOTER_TEXT_READY);
		} else {
			footerTip.setText(FOOTER_TEXT_NORMAL);
		}
	}

	private int getHeaderHeight() {
		// The content's own height; the header itself is kept at the dragged height.
		if (headerHeight == 0) {
			View container = headerView.getContainer();
			container.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			headerHeight = container.getMeasuredHeight();
		}
		return headerHeight;
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
		lp.bottomMargin = Math.max(margin, 0);
		footerContent.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		int height = (int) delta + headerView.getVisiableHeight();
		headerView.setVisiableHeight(height);
		if (!pullRefreshing) {
			headerView.setState(height > getHeaderHeight() ? RKXListViewHeaderAnim.STATE_READY
					: RKXListViewHeaderAnim.STATE_NORMAL);
		}
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = headerView.getVisiableHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, the header stays open at its content height.
		if (pullRefreshing && height <= getHeaderHeight()) {
			return;
		}
		int finalHeight = pullRefreshing ? getHeaderHeight() : 0;
		scrollBack = SCROLLBACK_HEADER;
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		int margin = getFooterBottomMargin() + (int) delta;
		if (!pullLoading) {
			setFooterState(margin > PULL_LOAD_MORE_DELTA ? FOOTER_READY : FOOTER_NORMAL);
		}
		setFooterBottomMargin(margin);
	}

	private void resetFooterHeight() {
		int margin = getFooterBottomMargin();
		if (margin > 0) {
			scrollBack = SCROLLBACK_FOOTER;
			scroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (enablePullRefresh && getFirstVisiblePosition() == 0
					&& (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
				if (!headerDragging && rxListener != null) {
					rxListener.onHeaderDragDown();
				}
				headerDragging = true;
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (enablePullLoad && getLastVisiblePosition() == totalItemCount - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// up or cancel
			lastY = -1;
			if (headerDragging) {
				headerDragging = false;
				if (rxListener != null) {
					rxListener.onHeaderDragFinsh();
				}
			}
			if (getFirstVisiblePosition() == 0) {
				if (enablePullRefresh && !pullRefreshing
						&& headerView.getVisiableHeight() > getHeaderHeight()) {
					pullRefreshing = true;
					headerView.setState(RKXListViewHeaderAnim.STATE_REFRESHING);
					if (listener != null) {
						listener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == totalItemCount - 1) {
				if (enablePullLoad && getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			if (scrollBack == SCROLLBACK_HEADER) {
				headerView.setVisiableHeight(scroller.getCurrY());
			} else {
				setFooterBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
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

	public interface RKXListViewListener {
		void onRefresh();

		void onLoadMore();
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
