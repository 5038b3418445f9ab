/*
 * Vertical LinearLayout that lays adapter items out in rows of lineCount equal-weight cells, each
 * item wrapped in a FrameLayout. notifyDataSetChanged rebuilds only from the row that holds start,
 * so earlier rows keep their views. Clicks go through this view to the item listener, which
 * receives the position stored as a tag.
 */
package com.norreza.epwk_lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norreza.epwk_lib.R;

/**
 * 网格布局：把 GridAdapter 的各项按 lineCount 一行排开，行与行、格与格之间留出间隔。
 * 可放进 ListView/ScrollView 里，不像 GridView 那样需要固定高度。
 */
public class LinearGrid extends LinearLayout implements View.OnClickListener {
	/**
	 * setLine, setDividerWidth and setDividerHeight take effect only on the next setAdapter or
	 * notifyDataSetChanged.
	 */
	private int lineCount = 1;
	private int dividerWidth;
	private int dividerHeight;
	private GridAdapter adapter;
	private OnLinearGridItemClickListener_L itemClickListener;

	public LinearGrid(Context context) {
		this(context, null);
	}

	public LinearGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * 每行几项；小于 1 的值不生效
	 */
	public void setLine(int line) {
		if (line < 1) {
			return;
		}
		lineCount = line;
	}

	/**
	 * 同一行相邻两格之间的间隔（px）
	 */
	public void setDividerWidth(float px) {
		dividerWidth = (int) px;
	}

	/**
	 * 相邻两行之间的间隔（px）
	 */
	public void setDividerHeight(float px) {
		dividerHeight = (int) px;
	}

	/**
	 * 设置适配器，并从 start 项起重新排列
	 */
	public void setAdapter(GridAdapter adapter, int start) {
		this.adapter = adapter;
		notifyDataSetChanged(start);
	}

	/**
	 * 数据变化后重排。start 所在行之前的行保留原来的视图，从这一行起重新向适配器取视图。
	 */
	public void notifyDataSetChanged(int start) {
		if (start < 0) {
			start = 0;
		}
		int count = adapter == null ? 0 : adapter.getCount();
		// start is clamped into the range 0..count, so any value is accepted.
		if (start > count) {
			start = count;
		}
		// 去掉 start 所在行及其后的所有行
		int firstRow = start / lineCount;
		// Example: lineCount 3 and start 7 give firstRow 2. Rows 0 and 1 stay, all later rows are
		// removed, and items from 6 onward are fetched again.
		while (getChildCount() > firstRow) {
			removeViewAt(getChildCount() - 1);
		}
		for (int i = firstRow * lineCount; i < count; i++) {
			LinearLayout row;
			if (i % lineCount == 0) {
				row = new LinearLayout(getContext());
				row.setOrientation(HORIZONTAL);
				LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// The first row gets no top margin, so the gap appears only between rows.
				if (getChildCount() > 0) {
					rowParams.topMargin = dividerHeight;
				}
				addView(row, rowParams);
			} else {
				row = (LinearLayout) getChildAt(getChildCount() - 1);
			}
			// Passing null means no view is offered for reuse.
			View view = adapter.getView(i, null);
			// The position is stored on the view so the shared onClick can report it.
			view.setTag(R.id.tag_three, i);
			if (itemClickListener != null) {
				view.setOnClickListener(this);
			}
			FrameLayout cell = new FrameLayout(getContext());
			cell.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			LayoutParams cellParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
			// Only cells after the first in a row get the left gap.
			cellParams.leftMargin = row.getChildCount() == 0 ? 0 : dividerWidth;
			row.addView(cell, cellParams);
		}
		// 最后一行不满时用空格子补齐，各列宽度与上面的行一致
		if (count % lineCount != 0) {
			LinearLayout row = (LinearLayout) getChildAt(getChildCount() - 1);
			// Example: 7 items with lineCount 3. The last row holds 1 item and gets 2 empty cells,
			// so each column keeps a third of the width.
			for (int p = count % lineCount; p < lineCount; p++) {
				LayoutParams cellParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
				cellParams.leftMargin = dividerWidth;
				row.addView(new FrameLayout(getContext()), cellParams);
			}
		}
		requestLayout();
	}

	@Override
	public void onClick(View v) {
		if (itemClickListener != null) {
			itemClickListener.onLinearGridClickListener(v, (Integer) v.getTag(R.id.tag_three));
		}
	}

	public void setOnLinearGridItemClickListener(OnLinearGridItemClickListener_L l) {
		itemClickListener = l;
		// 已排好的格子也要能点
		for (int r = 0; r < getChildCount(); r++) {
			LinearLayout row = (LinearLayout) getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				FrameLayout cell = (FrameLayout) row.getChildAt(c);
				// Padding cells are empty FrameLayouts and are skipped.
				if (cell.getChildCount() > 0) {
					cell.getChildAt(0).setOnClickListener(this);
				}
			}
		}
	}

	public interface GridAdapter {
		int getCount();

		View getView(int position, View convertView);
	}

	public interface OnLinearGridItemClickListener_L {
		void onLinearGridClickListener(View v, int position);
	}
}
