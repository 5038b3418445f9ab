/*
 * Wraps the caller's StickyListHeadersAdapter in an inner adapter. Each of its rows is a vertical
 * LinearLayout with a group header above the first item of each group. dispatchDraw then paints a
 * copy of the top group's header over the list; group starts come from comparing the header ids of
 * neighbouring positions. The drawn copy's lower edge is kept in stickyBottom, which
 * dispatchTouchEvent uses to turn a tap on the copy into a header click. The list is its own
 * scroll listener and asks for more data when scrolling stops with the last row shown and loading
 * allowed.
 */
package com.norreza.epwk_lib.widget.headerlsitview.listheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose groups start with a header row (from StickyListHeadersAdapter); the header of the
 * group at the top stays pinned above the list until the next group's header pushes it up.
 * Stopping at the end while loadable asks the OnLoadingMoreLinstener for more.
 */
public class StickyListHeadersListView extends ListView implements AbsListView.OnScrollListener {
	private StickyListHeadersAdapter mAdapter;
	private OnHeaderClickListener headerClickListener;
	private OnLoadingMoreLinstener loadingMoreListener;
	private boolean loadable;

	private View stickyHeader;// 当前固定的头
	private long stickyHeaderId;
	/**
	 * Adapter position of the top visible item, reported to the click listener for the pinned
	 * header.
	 */
	private int stickyPosition = -1;
	private int stickyBottom;// 固定头在屏幕上的下边缘，0为不显示
	private boolean headerTouched;
	private float downY;
	private int touchSlop;

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The adapter must implement StickyListHeadersAdapter or this cast throws; clearing
		// stickyHeader makes the next draw build a header for the new data.
		mAdapter = (StickyListHeadersAdapter) adapter;
		stickyHeader = null;
		super.setAdapter(adapter == null ? null : new WrapperAdapter());
	}

	public void setOnHeaderClickListener(OnHeaderClickListener listener) {
		this.headerClickListener = listener;
	}

	public void setLoadingMoreListener(OnLoadingMoreLinstener listener) {
		this.loadingMoreListener = listener;
	}

	public void setLoadable(boolean loadable) {
		this.loadable = loadable;
	}

	// 该位置是否为分组的第一项
	private boolean isGroupStart(int position) {
		// Example: header ids 5, 5, 7 make positions 0 and 2 group starts.
		return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		stickyBottom = 0;
		// List header views are subtracted to get an adapter position; it is negative while one of
		// them is at the top, and then no pinned header is drawn.
		int position = getFirstVisiblePosition() - getHeaderViewsCount();
		if (mAdapter == null || getChildCount() == 0 || position < 0 || position >= mAdapter.getCount()) {
			return;
		}
		long headerId = mAdapter.getHeaderId(position);
		// The old pinned view is passed back as convertView.
		if (stickyHeader == null || headerId != stickyHeaderId) {
			// The adapter is asked again only when the group at the top changes.
			stickyHeader = mAdapter.getHeaderView(position, stickyHeader, this);
			stickyHeaderId = headerId;
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// Laid out at the origin; it is placed on screen by translating the canvas.
			stickyHeader.layout(0, 0, width, stickyHeader.getMeasuredHeight());
		}
		stickyPosition = position;
		int height = stickyHeader.getMeasuredHeight();
		// The next group's header row pushes the pinned one up.
		int top = getPaddingTop();
		// Starting at child 1 skips the row under the pinned copy. The first later row with a
		// header limits top, e.g. height 40 and a header row at 30 give top -10, shifting the copy
		// up 10 px.
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof WrapperView && ((WrapperView) child).header != null) {
				top = Math.min(top, child.getTop() - height);
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), top);
		// Clipped to the header's height, so the copy never paints over rows below it.
		canvas.clipRect(0, 0, stickyHeader.getWidth(), height);
		stickyHeader.draw(canvas);
		canvas.restore();
		// Reset to 0 at the start of every draw, so 0 means no pinned header is showing.
		stickyBottom = top + height;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a touch that starts above the pinned copy's lower edge counts as a tap on it.
			headerTouched = stickyBottom > 0 && ev.getY() < stickyBottom;
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving more than the touch slop makes the gesture a scroll rather than a header tap.
			if (Math.abs(ev.getY() - downY) > touchSlop) {
				headerTouched = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (headerTouched) {
				headerTouched = false;
				// A tap on the pinned header: the row under it gets a cancel instead of a click.
				if (headerClickListener != null) {
					headerClickListener.onHeaderClick(this, stickyHeader, stickyPosition, stickyHeaderId, true);
				}
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes header and footer views; the listener fires at every idle stop at the
		// end until setLoadable(false).
		if (scrollState == SCROLL_STATE_IDLE && loadable && loadingMoreListener != null
				&& getLastVisiblePosition() >= getCount() - 1) {
			loadingMoreListener.OnLoadingMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	// 一行：分组第一项带头部，下面是条目
	private static class WrapperView extends LinearLayout {
		View header;
		View item;

		WrapperView(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}
	}

	private class WrapperAdapter extends BaseAdapter {
		WrapperAdapter() {
			// Clearing stickyHeader on any data change makes the next draw ask the caller's
			// adapter for the top header again.
			mAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					stickyHeader = null;
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					stickyHeader = null;
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Every row comes from this adapter, so a recycled convertView is always a
			// WrapperView.
			WrapperView row = convertView == null ? new WrapperView(getContext()) : (WrapperView) convertView;
			// The row's previous item is passed back as convertView, so the caller's adapter can
			// reuse it.
			View item = mAdapter.getView(position, row.item, row);
			View header = null;
			if (isGroupStart(position)) {
				header = mAdapter.getHeaderView(position, row.header, row);
				final View clicked = header;
				final long headerId = mAdapter.getHeaderId(position);
				// Set on each bind, so the listener reports this row's current position and header
				// id.
				header.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (headerClickListener != null) {
							headerClickListener.onHeaderClick(StickyListHeadersListView.this, clicked,
									position, headerId, false);
						}
					}
				});
			}
			// The row is rebuilt only when the views differ from the ones it holds; a row that is
			// no longer a group start gets a null header and loses it here.
			if (header != row.header || item != row.item) {
				row.removeAllViews();
				if (header != null) {
					row.addView(header);
				}
				row.addView(item);
				row.header = header;
				row.item = item;
			}
			return row;
		}
	}

	public interface OnHeaderClickListener {
		void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
				boolean currentlySticky);
	}

	public interface OnLoadingMoreLinstener {
		void OnLoadingMore();
	}
}
