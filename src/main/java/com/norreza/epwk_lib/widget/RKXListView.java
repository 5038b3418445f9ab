/*
 * Adds pull-down refresh and pull-up load-more to a ListView by reading raw touch moves.
 * onTouchEvent damps each vertical move by OFFSET_RADIO and uses it either to grow the refresh
 * header at the top or to grow the footer's bottom margin at the end. On release it decides
 * whether to start a refresh or a load, then springs the header or footer back with the one shared
 * Scroller, which computeScroll steps frame by frame. The header is reached only through four
 * protected methods, so a subclass can supply its own. Callers must call stopRefresh and
 * stopLoadMore when their work ends, since the pulling flags block new requests until then.
 */
package com.norreza.epwk_lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.norreza.epwk_lib.R;

/**
 * ListView with pull-down refresh (RKXListViewHeader) and pull-up load-more (layout_xlistview_footer).
 * Two header rows come before the caller's own headers: the refresh header and an empty container.
 * RKXListViewAnim puts its own header in through the protected constructor and the header methods.
 */
public class RKXListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Values of scrollBack that tell computeScroll whether the running Scroller animation drives
	 * the header height or the footer margin.
	 */
	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;
	private final static int SCROLL_DURATION = 400;// 回弹时间
	/**
	 * Compared with the footer's bottom margin in px: a release past 50 starts a load.
	 */
	private final static int PULL_LOAD_MORE_DELTA = 50;// 上拉超过50px松开加载更多
	/**
	 * Finger travel is divided by this, so a 90 px drag moves the header or footer by 50 px.
	 */
	private final static float OFFSET_RADIO = 1.8f;// 拖动阻尼

	private final static int FOOTER_NORMAL = 0;
	private final static int FOOTER_READY = 1;
	private final static int FOOTER_LOADING = 2;
	private final static String FOOTER_TEXT_NORMAL = "查看更多";
	private final static String FOOTER_TEXT_READY = "松开载入更多";
	private final static String FOOTER_TEXT_DETAIL = "上拉查看稿件";
	private final static String FOOTER_TEXT_DETAIL_READY = "松开查看稿件";

	/**
	 * -1 means no gesture is being tracked; otherwise the raw screen Y of the last event.
	 */
	private float lastY = -1;
	private Scroller scroller;
	/**
	 * One Scroller serves both header and footer, so starting one spring-back replaces any other
	 * still running.
	 */
	private int scrollBack;
	private OnScrollListener scrollListener;
	private RKXListViewListener listener;

	private RKXListViewHeader headerView;// null in RKXListViewAnim
	/**
	 * Cached natural height of the header content, 0 until first measured.
	 */
	private int headerHeight;
	private boolean enablePullRefresh = true;
	private boolean pullRefreshing = false;

	private LinearLayout footerView;
	private View footerContent;
	private View footerProgress;
	private TextView footerTip;
	/**
	 * Starts false, because init calls setPullLoadEnable(false).
	 */
	private boolean enablePullLoad;
	private boolean pullLoading;
	private boolean footDetail = false;

	/**
	 * Copied from onScroll and counts header and footer rows, so totalItemCount - 1 is the footer
	 * row.
	 */
	private int totalItemCount;

	public RKXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = new RKXListViewHeader(context);
		init(context, headerView);
		// Only this constructor adds the empty LinearLayout, as the header row after the refresh
		// header.
		addHeaderView(new LinearLayout(context));
	}

	// header: the refresh header of a subclass, which then overrides the header methods below
	protected RKXListView(Context context, AttributeSet attrs, View header) {
		super(context, attrs);
		init(context, header);
	}

	private void init(Context context, View header) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// Calls super directly, because this class's override only stores the caller's listener
		// and would never register this one.
		super.setOnScrollListener(this);
		addHeaderView(header);

		footerView = new LinearLayout(context);
		// attachToRoot is false and addView then passes explicit LinearLayout params, which every
		// later cast of footerContent's params relies on.
		footerContent = LayoutInflater.from(context).inflate(R.layout.layout_xlistview_footer, footerView, false);
		footerView.addView(footerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		footerProgress = footerContent.findViewById(R.id.pb_footer_progress);
		footerTip = (TextView) footerContent.findViewById(R.id.tv_footer_tip);
		// Disabling sets the footer content to height 0 and removes the tap listener, so the
		// footer row takes no room until loading is enabled.
		setPullLoadEnable(false);
		// Added before any adapter, so it comes after the adapter's rows.
		addFooterView(footerView);
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		getHeaderContainer().setVisibility(enable ? VISIBLE : INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		// Load-more is shown by giving the content WRAP_CONTENT height and hidden by height 0,
		// because the footer row itself stays in the list.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
		if (!enable) {
			lp.height = 0;
			footerContent.setLayoutParams(lp);
			footerView.setOnClickListener(null);
		} else {
			// Enabling clears pullLoading, so a load still marked as running no longer blocks a
			// new one.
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

	// 任务详情：下拉时不显示箭头和文字
	public void setIsTaskDetail(boolean isTaskDetail) {
		headerView.setIsDetail(isTaskDetail);
	}

	// 详情页：上拉进入稿件
	public void setFootDetail(boolean footDetail) {
		this.footDetail = footDetail;
		// Applied at once so the tip text switches to the chosen pair without waiting for a drag.
		setFooterState(FOOTER_NORMAL);
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is running; otherwise the header returns to its normal
		// state and closes to 0.
		if (pullRefreshing) {
			pullRefreshing = false;
			setHeaderState(RKXListViewHeader.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			// Only the state and text change here; any remaining margin is sprung back on release.
			setFooterState(FOOTER_NORMAL);
		}
	}

	public void setRKXListViewListener(RKXListViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// This view keeps its own scroll listener and passes the events on.
		scrollListener = l;
	}

	private void startLoadMore() {
		// Guards against a second onLoadMore when a tap and a pull both fire before stopLoadMore.
		if (!pullLoading) {
			pullLoading = true;
			setFooterState(FOOTER_LOADING);
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	private void setFooterState(int state) {
		// The spinner and the tip are shown one at a time: only the spinner while loading.
		footerProgress.setVisibility(state == FOOTER_LOADING ? VISIBLE : INVISIBLE);
		footerTip.setVisibility(state == FOOTER_LOADING ? INVISIBLE : VISIBLE);
		if (state == FOOTER_READY) {
			footerTip.setText(footDetail ? FOOTER_TEXT_DETAIL_READY : FOOTER_TEXT_READY);
		} else {
			footerTip.setText(footDetail ? FOOTER_TEXT_DETAIL : FOOTER_TEXT_NORMAL);
		}
	}

	private int getHeaderHeight() {
		// The content's own height; the header itself is kept at the dragged height.
		if (headerHeight == 0) {
			View container = getHeaderContainer();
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
		// Negative margins are clamped to 0, so pushing the footer back up stops at its resting
		// position.
		lp.bottomMargin = Math.max(margin, 0);
		footerContent.setLayoutParams(lp);
	}

	// 刷新头: RKXListViewAnim overrides these four for its RKXListViewHeaderAnim
	protected View getHeaderContainer() {
		return headerView.getContainer();
	}

	protected int getHeaderVisiableHeight() {
		return headerView.getVisiableHeight();
	}

	protected void setHeaderVisiableHeight(int height) {
		headerView.setVisiableHeight(height);
	}

	protected void setHeaderState(int state) {
		headerView.setState(state);
	}

	// called while a drag pulls the header
	protected void updateHeaderHeight(float delta) {
		// Delta is negative when the finger moves up, shrinking the header, e.g. 30 visible and a
		// delta of -10 gives 20.
		int height = (int) delta + getHeaderVisiableHeight();
		setHeaderVisiableHeight(height);
		if (!pullRefreshing) {
			// The state becomes ready once the header is pulled past its content height; during a
			// refresh the refreshing state is left alone.
			setHeaderState(height > getHeaderHeight() ? RKXListViewHeader.STATE_READY
					: RKXListViewHeader.STATE_NORMAL);
		}
		// Keeps the list at its first row, so the growing header pushes content down instead of
		// scrolling it.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = getHeaderVisiableHeight();
		// Nothing to animate when the header is already closed.
		if (height == 0) {
			return;
		}
		// While refreshing, the header stays open at its content height.
		if (pullRefreshing && height <= getHeaderHeight()) {
			return;
		}
		// Example: refreshing with 200 visible and content 80 scrolls by -120 to 80; not
		// refreshing, it scrolls from 200 to 0.
		int finalHeight = pullRefreshing ? getHeaderHeight() : 0;
		scrollBack = SCROLLBACK_HEADER;
		// Only the Scroller's Y carries the height; X stays 0.
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// The caller passes a negated delta, so an upward finger move makes the margin larger.
		int margin = getFooterBottomMargin() + (int) delta;
		if (!pullLoading) {
			// Example: a margin of 60 is over 50, so the tip shows the release text.
			setFooterState(margin > PULL_LOAD_MORE_DELTA ? FOOTER_READY : FOOTER_NORMAL);
		}
		setFooterBottomMargin(margin);
	}

	private void resetFooterHeight() {
		int margin = getFooterBottomMargin();
		if (margin > 0) {
			scrollBack = SCROLLBACK_FOOTER;
			// Animates the margin from its current value down to 0.
			scroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds lastY when the first event seen is not ACTION_DOWN, so the first move does not
		// jump from -1.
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
			// The header branch wins when both could apply; while the header is partly open it
			// also takes upward moves, so the drag can close it.
			if (enablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderVisiableHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (enablePullLoad && getLastVisiblePosition() == totalItemCount - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// up or cancel
			lastY = -1;
			// On release the refresh starts only if the header was pulled past its content height;
			// resetHeaderHeight runs either way to close or settle it.
			if (getFirstVisiblePosition() == 0) {
				if (enablePullRefresh && !pullRefreshing
						&& getHeaderVisiableHeight() > getHeaderHeight()) {
					pullRefreshing = true;
					setHeaderState(RKXListViewHeader.STATE_REFRESHING);
					if (listener != null) {
						listener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == totalItemCount - 1) {
				// A margin over 50 px starts a load; the margin then springs back to 0.
				if (enablePullLoad && getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The event still goes to ListView, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Returns false once the animation has finished; while it runs, postInvalidate asks for
		// the next frame.
		if (scroller.computeScrollOffset()) {
			if (scrollBack == SCROLLBACK_HEADER) {
				setHeaderVisiableHeight(scroller.getCurrY());
			} else {
				setFooterBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Stored before forwarding, so the touch checks use the latest row count.
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public interface RKXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
