/*
 * Shows a load-more row for a list footer, made of a tip text and a progress view inflated from
 * layout_wklistview_footer into this LinearLayout. setState switches between the tap prompt and
 * the loading look. hide and show change only the inner content's height, so the footer stays in
 * the list but takes no room while hidden.
 */
package com.norreza.epwk_lib.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.R;

/**
 * Load-more footer of WkListView. State 0 invites a tap, state 1 shows the spinner while loading.
 * hide collapses it to height 0, since a list footer cannot simply be GONE.
 */
public class WkListViewFooter extends LinearLayout {
	public final static int STATE_NORMAL = 0;// 点击加载更多
	public final static int STATE_LOADING = 1;// 正在加载

	private final static String TEXT_NORMAL = "查看更多";
	private final static String TEXT_LOADING = "正在加载...";

	private View contentView;
	private View progress;
	private TextView tip;

	public WkListViewFooter(Context context) {
		super(context);
		// Inflated with attachToRoot false and then added with explicit LinearLayout params, which
		// hide and show cast back to.
		contentView = LayoutInflater.from(context).inflate(R.layout.layout_wklistview_footer, this, false);
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		progress = contentView.findViewById(R.id.wk_footer_progress);
		tip = (TextView) contentView.findViewById(R.id.wk_footer_tip);
	}

	public void setState(int state) {
		if (state == STATE_LOADING) {
			progress.setVisibility(VISIBLE);
			tip.setText(TEXT_LOADING);
		} else {
			// GONE rather than INVISIBLE, so the spinner takes no space beside the prompt text.
			progress.setVisibility(GONE);
			tip.setText(TEXT_NORMAL);
		}
	}

	public void hide() {
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.height = 0;
		contentView.setLayoutParams(lp);
	}

	public void show() {
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(lp);
	}
}
