/*
 * Lays out a list of Finance_Search names as a vertical grid with two text cells per row, split by
 * thin divider views, and highlights the tapped cell. setLinstener must run before setData because
 * it supplies both the click callback and the total width the cells are sized from.
 * notifyDataSetChanged clears the layout and the remembered selection before rebuilding. Taps
 * recolor the new cell, restore the previous one found by its Integer tag, and pass the list index
 * to OnFinanceClick.
 */
package com.norreza.epwk_lib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.model.Finance_Search;
import com.norreza.epwk_lib.util.DensityUtil;

import java.util.ArrayList;

public class FinanceLinearView extends LinearLayout implements View.OnClickListener {

	private Context context;
	private OnFinanceClick linstener;
	/**
	 * Total width in pixels; each cell gets width / 2 - 1, e.g. 720 gives 359-pixel cells.
	 */
	private int width;
	
	/**
	 * List indexes of the previously and currently highlighted cell; -1 means none.
	 */
	private int olds = -1, news = -1;

	public FinanceLinearView(Context context) {
		super(context);
		init(context);
	}

	public FinanceLinearView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("NewApi")
	public FinanceLinearView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		this.setOrientation(LinearLayout.VERTICAL);
	}
	
	public void setLinstener(OnFinanceClick listener,int w) {
		this.linstener = listener;
		this.width = w;
	}
	
	public void setData(ArrayList<Finance_Search> list){
		this.notifyDataSetChanged(list);
		
	}
	
	

	public void notifyDataSetChanged(ArrayList<Finance_Search> list) {
		
		this.removeAllViews();
		
		// The highlighted cell goes away with the old views, so the selection resets to none.
		olds = -1;
		if(list != null){
			setView(list);
		}
		
	}
	
	private void setView(ArrayList<Finance_Search> list) {
		this.removeAllViews();
		
		LinearLayout linear = null;
		LinearLayout.LayoutParams linearparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int size = list.size();
		LinearLayout.LayoutParams textparams = new LinearLayout.LayoutParams(
				width/2 - 1, DensityUtil.dp2px(context, 51));
		textparams.gravity = Gravity.CENTER;
		
		LinearLayout.LayoutParams lineparams = new LinearLayout.LayoutParams(
				DensityUtil.dp2px(context, 1), LinearLayout.LayoutParams.MATCH_PARENT);
		
		LinearLayout.LayoutParams lineparams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 0.5f));
		
		// two items per row, a blank cell fills an odd last row
		for (int i = 0; i < size; i++) {

			// An even index starts a row with the cell and a vertical divider. When it is also the
			// last item, a white blank cell of the same size fills the second half; e.g. three
			// items give rows [0|1] and [2|blank].
			if (i % 2 == 0) {

				if (i == size - 1) {
					linear = new LinearLayout(context);
					linear.setOrientation(LinearLayout.HORIZONTAL);
					linear.setGravity(Gravity.CENTER_VERTICAL);
					linear.addView(getTextView(list.get(i), i), textparams);
					linear.addView(getLineView(), lineparams);
					View view = new View(context);
					view.setBackgroundResource(R.color.white);
					linear.addView(view, textparams);
					this.addView(linear, linearparams);
					
				}else {
					linear = new LinearLayout(context);
					linear.setOrientation(LinearLayout.HORIZONTAL);
					linear.setGravity(Gravity.CENTER_VERTICAL);
					linear.addView(getTextView(list.get(i), i), textparams);

					linear.addView(getLineView(), lineparams);
					this.addView(linear, linearparams);
					
				}

			} else {
				// An odd index completes the row opened by the previous even index, then a 0.5 dp
				// horizontal divider goes under it; a row ending in a blank cell gets no divider.
				linear.addView(getTextView(list.get(i), i), textparams);
				this.addView(getLineView(), lineparams2);
				
			}


		}

	}
	
	private TextView getTextView(Finance_Search search,int i) {

		TextView textview = new TextView(context);
		textview.setText(search.getFinance_name());
		textview.setGravity(Gravity.CENTER);
		// The list index, as an Integer tag, is what onClick reports and what findViewWithTag uses
		// to restore the previous highlight.
		textview.setTag(i);
		textview.setOnClickListener(this);
		textview.setSingleLine(true);
		textview.setTextColor(getResources().getColor(R.color.album_list_text_color));
		textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_m));
		textview.setBackgroundResource(R.color.white);
		
		return textview;
	}
	
	private View getLineView(){
		View lineview = new View(context);
		lineview.setBackgroundResource(R.color.uc_line);
		return lineview;
	}
	@Override
	public void onClick(View v) {
		
		
		
		// Without a callback, taps change nothing, including colors.
		if (linstener != null) {
			news = (Integer)v.getTag();
			((TextView)v).setTextColor(context.getResources().getColor(R.color.title_color));
			// Re-tapping the same cell leaves it highlighted; otherwise the prior cell returns to
			// the normal text color.
			if(olds != -1 && olds != news){
				
				((TextView)this.findViewWithTag(olds)).setTextColor(context.getResources().getColor(R.color.album_list_text_color));

			}
			olds = (Integer)v.getTag();
			linstener.onFinanceClick((Integer)v.getTag());
			
		}
	}
	/**
	 * Removes the highlight from the last tapped cell but keeps its index in olds.
	 */
	public void clean(){
		
		if(olds > -1)
			((TextView)this.findViewWithTag(olds)).setTextColor(context.getResources().getColor(R.color.album_list_text_color));

		
	}

	public static interface OnFinanceClick{

		public void onFinanceClick(int position);
	}
	
	

}
