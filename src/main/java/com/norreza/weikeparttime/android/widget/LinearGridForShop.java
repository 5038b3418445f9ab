/*
 * Lays out adapter views as a grid of nested LinearLayouts: a vertical container holds horizontal
 * rows, and each row holds lineCount FrameLayout cells. setLine, the divider setters and
 * setItemBackgroundResource only take effect on the next setAdapter or refreshViews, since rows
 * read them only while being built. Clicks are mapped back to adapter positions through a map
 * keyed by each item view's hashCode.
 */
package com.norreza.weikeparttime.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norreza.epwk_lib.widget.LinearGrid;

import java.util.HashMap;

public class LinearGridForShop extends LinearLayout implements View.OnClickListener {
	/**
	 * Items per row; setLine ignores values below 1.
	 */
	private int lineCount = 1;
	private int dividerWidth;
	private int dividerHeight;
	private LinearLayout currentRow;
	private LayoutParams rowParams;
	private LinearGrid.GridAdapter adapter;
	private HashMap<Integer, Integer> viewPositions;
	private LinearGrid.OnLinearGridItemClickListener_L itemClickListener;
	private float density;
	private int itemBackground = 0;
	private Context context;

	public LinearGridForShop(Context context) {
		this(context, null);
	}

	public LinearGridForShop(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("NewApi")
	public LinearGridForShop(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		density = context.getResources().getDisplayMetrics().density;
		setOrientation(VERTICAL);
		viewPositions = new HashMap<Integer, Integer>();
	}

	public void setLine(int line) {
		if (line < 1) {
			return;
		}
		lineCount = line;
	}

	public void setItemBackgroundResource(int resource) {
		itemBackground = resource;
	}

	public void refreshViews() {
		removeAllViews();
		// Cleared so the second row of the new layout creates the shared row params again with the
		// current dividerHeight.
		rowParams = null;
		layoutItems();
	}

	public void setDividerWidth(float dpValue) {
		// Converts dp to px with rounding: density 1.5 and 5 dp give (int) (7.5 + 0.5) = 8.
		dividerWidth = (int) (density * dpValue + 0.5f);
	}

	public void setDividerHeight(float dpValue) {
		dividerHeight = (int) (density * dpValue + 0.5f);
	}

	public void setAdapter(LinearGrid.GridAdapter adapter) {
		this.adapter = adapter;
		refreshViews();
	}

	private void layoutItems() {
		if (adapter != null) {
			int count = adapter.getCount();
			// paddingCells is the number of empty cells that pad the last row: 7 items at 3 per row
			// give paddingCells 2.
			int paddingCells = 0;
			if (count % lineCount != 0) {
				paddingCells = lineCount - count % lineCount;
			}
			for (int i = 0; i < count; i++) {
				View view = adapter.getView(i, null);
				if (itemBackground != 0) {
					view.setBackgroundResource(itemBackground);
				}
				viewPositions.put(view.hashCode(), i);
				// Every item view gets this listener, which also makes it clickable.
				view.setOnClickListener(this);
				
				// A new row starts at every multiple of lineCount.
				if (i % lineCount == 0) {
					currentRow = new LinearLayout(context);
					currentRow.setOrientation(HORIZONTAL);
					addView(currentRow, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					// The first row gets no top margin. The second row's params object gets the
					// top margin and is then set on every later row, so all later rows share it.
					if (i != 0) {
						if (rowParams == null) {
							rowParams = (LayoutParams) currentRow.getLayoutParams();
							rowParams.topMargin = dividerHeight;
						} else {
							currentRow.setLayoutParams(rowParams);
						}
					}
				}
				FrameLayout cell = new FrameLayout(context);
				currentRow.addView(cell);
				applyCellMargin(currentRow, cell);
				cell.addView(view);
				// After the last item, empty cells pad the row so its cells keep the same spacing
				// as full rows.
				if(i == count - 1){
					for (int p = 0; p < paddingCells; p++) {
						FrameLayout cell1 = new FrameLayout(context);
						currentRow.addView(cell1);
						applyCellMargin(currentRow, cell1);
					}
				}
			}
		}
	}

	/**
	 * Must run after the cell is added, so that getLayoutParams is non-null and the child count
	 * includes this cell. The first cell in a row gets no left margin; the others get
	 * dividerWidth.
	 */
	private void applyCellMargin(LinearLayout row, FrameLayout c) {
		LayoutParams p = (LayoutParams) c.getLayoutParams();
		p.width = LayoutParams.WRAP_CONTENT;
		p.height = LayoutParams.WRAP_CONTENT;
		if (row.getChildCount() == 1) {
			p.leftMargin = 0;
		} else {
			p.leftMargin = dividerWidth;
		}
		c.setLayoutParams(p);
	}

	@Override
	public void onClick(View v) {
		if (itemClickListener != null) {
			// v is the item view itself, because the listener was set on it rather than on its
			// cell, so its hashCode finds the adapter position.
			itemClickListener.onLinearGridClickListener(v, viewPositions.get(v.hashCode()));
		}
	}

	public void setOnLinearGridItemClickListener(LinearGrid.OnLinearGridItemClickListener_L l) {
		itemClickListener = l;
	}

}
