/*
 * Wraps a SlideView pager in a frame with a bottom bar of 7dp indicator dots, one dot per image,
 * and keeps the dot list in step with the pager's pages. Data goes in through setDatas or
 * addDatas, which build dots and forward the images to the SlideView. Page changes come back
 * through onPageSelected, which moves the selected state from the previous dot to the new one.
 * Item clicks are relayed to an optional PointSlideViewClickListener, and the image count the
 * pager reports decides whether the dot bar is shown.
 */
package com.norreza.epwk_lib.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.model.ImageData;

import java.util.ArrayList;

public class PointSlideView extends FrameLayout implements ViewPager.OnPageChangeListener,SlideView.SlideViewItemClickListener {

	private Context context;
	private SlideView slideView;
	private LinearLayout pointBar;
	private FrameLayout.LayoutParams pointBarLp;
	private PointSlideViewClickListener listener;
	private ArrayList<View> pointViews;
	private int linearBg = 0x44000000;
	/**
	 * Index of the dot currently marked selected, while position holds the last page the pager
	 * reported.
	 */
	private int oldPoint = 0;
	/**
	 * Stays false until data with at least one item arrives, so page events before that never
	 * index into the empty dot list.
	 */
	private boolean isCanMove = false;
	private int position;
	public int getPosition(){
		return position;
	}
	public PointSlideView(Context context) {
		this(context, null);
	}

	public PointSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PointSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		slideView = new SlideView(context, attrs);
		pointBar = new LinearLayout(context);
		pointBar.setOrientation(LinearLayout.HORIZONTAL);
		pointBar.setGravity(Gravity.CENTER);
		
		this.addView(slideView);
		this.addView(pointBar);
		slideView.setOnPageChangeListener(this);
		slideView.setOnSlideViewItemClick(this);
		
		// The cast works only because addView above already gave pointBar default FrameLayout
		// params; before that getLayoutParams would return null.
		pointBarLp = (LayoutParams) pointBar.getLayoutParams();
		pointBarLp.height = dpToPx(30);
		pointBarLp.width = FrameLayout.LayoutParams.MATCH_PARENT;
		pointBarLp.gravity = Gravity.BOTTOM;
		pointBar.setLayoutParams(pointBarLp);
		pointViews = new ArrayList<View>();
	}
	/**
	 * Height is in dp, so 30 at density 2.0 becomes 60 pixels.
	 */
	public void setPointBarHeight(float height){
		pointBarLp.height = dpToPx(height);
		pointBarLp.width = FrameLayout.LayoutParams.MATCH_PARENT;
		pointBar.setLayoutParams(pointBarLp);
	}
	/**
	 * Replaces all dots and resets the selection to the first one; a null list clears the dots but
	 * leaves the pager untouched.
	 */
	public void setDatas(ArrayList<ImageData> data) {
		pointBar.removeAllViews();
		pointViews.clear();
		oldPoint = 0;
		if (data == null) {
			return;
		}
		if (data.size() > 0) {
			isCanMove = true;
			for (int i = 0; i < data.size(); i++) {
				pointViews.add(creatPoint(i));
			}
		}
		slideView.setImageDatas(data);
	}
	public void addDatas(ArrayList<ImageData> data) {
		if (data == null) {
			return;
		}
		if (data.size() > 0) {
			isCanMove = true;
			for (int i = 0; i < data.size(); i++) {
				// Appended dots always get the 5dp left gap and start unselected.
				pointViews.add(addPoint());
			}
		}
		slideView.addImageDatas(data);
	}

	/**
	 * Removes the page at the current position together with its dot; with one page left
	 * everything is cleared, and with none nothing happens.
	 */
	public void remove() {
		if (pointViews.size() == 1) {
			pointBar.removeAllViews();
			pointViews.clear();
			slideView.clearImageData();
		} else if (pointViews.size() > 1) {
			slideView.removeImageData(position);
			pointBar.removeViewAt(position);
			pointViews.remove(position);
			// removing the last page moves the selection back onto the new last page
			if (position >= pointViews.size()) {
				position = pointViews.size() - 1;
				oldPoint = position;
			}
			// When a middle page is removed, the same index now holds the page that followed it;
			// removing page 1 of 4 selects the old page 2, now at index 1.
			pointViews.get(position).setSelected(true);
			slideView.setCurrentItem(position);
		}

	}

	private View creatPoint(int index) {
		View view = new View(context);
		view.setBackgroundResource(R.drawable.point_slideview_color);
		pointBar.addView(view);
		// The dot is added first so that getLayoutParams returns the LinearLayout params this cast
		// expects.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.width = dpToPx(7);
		params.height = dpToPx(7);
		// Only the first dot starts selected and has no left gap, so the dots sit 5dp apart.
		if (index != 0) {
			params.leftMargin = dpToPx(5);
		} else {
			view.setSelected(true);
		}
		view.setLayoutParams(params);
		return view;
	}

	private View addPoint() {
		View view = new View(context);
		view.setBackgroundResource(R.drawable.point_slideview_color);
		pointBar.addView(view);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.width = dpToPx(7);
		params.height = dpToPx(7);
		params.leftMargin = dpToPx(5);
		view.setLayoutParams(params);
		return view;
	}

	public void play() {
		slideView.play();
	}

	public void stop() {
		slideView.stop();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int point) {
		position = point;
		if (isCanMove && oldPoint != point) {
			pointViews.get(oldPoint).setSelected(false);
			pointViews.get(point).setSelected(true);
			oldPoint = point;
		}
	}

	public void setOnPointSlideViewClickListener(PointSlideViewClickListener listener) {
		this.listener = listener;
	}

	public interface PointSlideViewClickListener {
		public void slideViewClick(int position);
	}

	@Override
	public void itemClick(int position) {
		if (listener != null) {
			listener.slideViewClick(position);
		}
	}

	/**
	 * Rounds to the nearest pixel: 7dp at density 1.5 gives 10.5 + 0.5 = 11 pixels.
	 */
	private int dpToPx(float f){
		float scale = getResources().getDisplayMetrics().density;
		return (int) (f * scale + 0.5f);
	}

	@Override
	public void urlsSize(int size) {
		if (size > 1) {
			pointBar.setVisibility(View.VISIBLE);
		} else {
			pointBar.setVisibility(View.GONE);
		}
	}
}
