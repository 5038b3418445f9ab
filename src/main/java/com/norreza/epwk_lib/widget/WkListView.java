/*
 * A ListView that asks for more items when the user scrolls near the bottom or taps the footer. It
 * adds an empty header container when created and a WkListViewFooter before the first adapter.
 * isLoadingMore blocks repeated onLoadMore calls until stopLoadMore or setLoadEnable(true) clears
 * it. The view is its own scroll listener and forwards scroll events to the one set through
 * setWkOnScrollListener.
 */
package com.norreza.epwk_lib.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class WkListView extends ListView implements AbsListView.OnScrollListener {
	private boolean isFooterAdded = false;
	private WkListViewFooter footerView;
	private OnWkListViewListener listener;
	private boolean isLoadingMore;
	private boolean openWifiLoad = false;
	private boolean enableLoadMore;
	private LinearLayout slideContainer;
	private Context context;
	private OnScrollListener sListener;
	public WkListView(Context context) {
		this(context, null);
	}

	/**
	 * Usable only on Lollipop and later, where the four-argument ListView constructor exists.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public WkListView(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init(context);
	}

	public WkListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public WkListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(Context context) {
		this.context = context;
		footerView = new WkListViewFooter(context);
		slideContainer = new LinearLayout(context);
		addHeaderView(slideContainer);
		setLoadEnable(true);
		setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added before the adapter is set, and isFooterAdded keeps it from being
		// added twice.
		if (!isFooterAdded) {
			isFooterAdded = true;
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	public void setLoadEnable(boolean isHavemMore) {
		this.enableLoadMore = isHavemMore;
		if (!this.enableLoadMore) {
			footerView.hide();
			footerView.setOnClickListener(null);
		} else {
			// Enabling clears isLoadingMore, so a load can start again even without stopLoadMore.
			isLoadingMore = false;
			footerView.show();
			footerView.setState(0);
			footerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public LinearLayout getSlideContainer() {
		return slideContainer;
	}

	public void openWifiLoadMore() {
		this.openWifiLoad = true;
	}

	public void setFooterViewText(int state) {
		footerView.show();
		footerView.setState(state);
		// Removes the footer's click action, so tapping it no longer starts a load.
		footerView.setOnClickListener(null);
	}

	public void setOnWkListViewListener(OnWkListViewListener listener) {
		this.listener = listener;
	}
	
	public void setWkOnScrollListener(OnScrollListener listener){
		this.sListener = listener;
	}

	private void startLoadMore() {
		if (!isLoadingMore) {
			isLoadingMore = true;
			footerView.setState(1);
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	private boolean isWifiOpen() {
		boolean bool = false;
		try {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// Checks only that the Wi-Fi adapter is enabled, and any exception counts as off.
			if (wm != null && WifiManager.WIFI_STATE_ENABLED == wm.getWifiState()) {
				bool = true;
			}
		} catch (Exception e) {
			bool = false;
		}
		return bool;
	}

	public void stopLoadMore() {
		if (isLoadingMore) {
			isLoadingMore = false;
			footerView.setState(0);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(this.sListener != null){
			sListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(this.sListener != null){
			sListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// With 22 rows including header and footer, first 10 and 10 visible give 21, which lies
		// between 20 and 22, so a load starts; first 5 gives 16 and does not.
		int lastVisibleItem = firstVisibleItem + visibleItemCount + 1;
		if (lastVisibleItem <= totalItemCount
				&& lastVisibleItem >= totalItemCount - 2) {
			// After openWifiLoadMore, loads started by scrolling need Wi-Fi on, while footer taps
			// are not checked.
			if (!openWifiLoad || isWifiOpen()) {
				if (enableLoadMore) {
					startLoadMore();
				}
			}
		}
	}
	public interface OnWkListViewListener{
		void onLoadMore();
	}
}
