package com.norreza.epwk_lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.R;

/**
 * Page container with a load-state cover (layout_wkload) laid over the children declared in XML:
 * loading, failed, network error and no data. loadSuccess removes the cover so the children show.
 */
public class WkRelativeLayout extends RelativeLayout {
	private View loadView;// 状态覆盖层
	private ImageView img;
	private View loading;
	private TextView text;
	private View reload;
	private OnReTryListener listener;

	public WkRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Added after the XML children so it is drawn above them and takes their touches.
		loadView = LayoutInflater.from(getContext()).inflate(R.layout.layout_wkload, this, false);
		addView(loadView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		img = (ImageView) loadView.findViewById(R.id.wkload_img);
		loading = loadView.findViewById(R.id.wkload_loading);
		text = (TextView) loadView.findViewById(R.id.wkload_text);
		reload = loadView.findViewById(R.id.wkload_reload);
		reload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onReTryClick();
				}
			}
		});
		// A page starts out loading.
		loadState();
	}

	//加载中
	public void loadState() {
		show(0, true, getContext().getString(R.string.lib_loading), false);
	}

	//加载成功
	public void loadSuccess() {
		loadView.setVisibility(GONE);
	}

	//加载失败，可重试
	public void loadFail() {
		loadFail(getContext().getString(R.string.lib_net_error));
	}

	public void loadFail(String msg) {
		show(R.mipmap.lib_net_error, false, msg, true);
	}

	//网络异常，可重试
	public void loadNetError() {
		show(R.mipmap.lib_net_error, false, getContext().getString(R.string.lib_net_conn_error), true);
	}

	//没有数据
	public void loadNoData() {
		loadNoData(getContext().getString(R.string.lib_load_no_data));
	}

	public void loadNoData(String msg) {
		show(R.mipmap.lib_no_data, false, msg, false);
	}

	private void show(int imgRes, boolean isLoading, String msg, boolean canRetry) {
		loadView.setVisibility(VISIBLE);
		if (imgRes != 0) {
			img.setImageResource(imgRes);
			img.setVisibility(VISIBLE);
		} else {
			img.setVisibility(GONE);
		}
		loading.setVisibility(isLoading ? VISIBLE : GONE);
		text.setText(msg);
		reload.setVisibility(canRetry ? VISIBLE : GONE);
	}

	public void setOnReTryListener(OnReTryListener listener) {
		this.listener = listener;
	}

	public interface OnReTryListener {
		void onReTryClick();
	}
}
