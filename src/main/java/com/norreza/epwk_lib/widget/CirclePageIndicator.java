/*
 * View that draws one outlined dot per adapter page, plus a filled dot that slides between them as
 * the ViewPager scrolls. setViewPager registers this view as the pager's page-change listener and
 * observes the adapter, so a change in page count re-measures and redraws the view. onPageScrolled
 * updates currentPage and pageOffset, and onDraw combines them into the filled dot's x. Page
 * events are passed on to the listener given to setOnPageChangeListener.
 */
package com.norreza.epwk_lib.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.norreza.epwk_lib.R;

/**
 * 圆点指示器：每页一个空心圆点，当前页为实心圆点，随 ViewPager 滑动移动
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;
	private float pageOffset;
	/**
	 * The adapter the observer is registered on, kept so it can be unregistered when the pager
	 * changes.
	 */
	private PagerAdapter observedAdapter;
	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}
	};

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = getResources().getDimension(R.dimen.indicator_radius);
		pagePaint.setStyle(Paint.Style.STROKE);
		pagePaint.setStrokeWidth(getResources().getDimension(R.dimen.indicator_stroke_width));
		pagePaint.setColor(Color.WHITE);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.WHITE);
	}

	public void setViewPager(ViewPager view) {
		// Returning early for the same pager avoids adding this listener twice.
		if (viewPager == view) {
			return;
		}
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		if (observedAdapter != null) {
			observedAdapter.unregisterDataSetObserver(dataSetObserver);
			observedAdapter = null;
		}
		viewPager = view;
		viewPager.addOnPageChangeListener(this);
		if (viewPager.getAdapter() != null) {
			// 页数变化时重新量取宽度
			observedAdapter = viewPager.getAdapter();
			observedAdapter.registerDataSetObserver(dataSetObserver);
		}
		currentPage = viewPager.getCurrentItem();
		invalidate();
	}

	/**
	 * Needs setViewPager first. The offset is reset so the filled dot lands exactly on the item.
	 */
	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		currentPage = item;
		pageOffset = 0;
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	private int getPageCount() {
		if (viewPager == null || viewPager.getAdapter() == null) {
			return 0;
		}
		return viewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		// 圆点间距为 3 个半径，整排水平居中
		float spacing = radius * 3;
		float stroke = pagePaint.getStrokeWidth();
		// Example: width 300, no padding, radius 10, three pages. Spacing is 30, the row spans 60,
		// left = (300 - 60) / 2 = 120, and the dots sit at 120, 150 and 180.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - spacing * (count - 1)) / 2f;
		float cy = getPaddingTop() + radius + stroke;
		for (int i = 0; i < count; i++) {
			// The outline radius is reduced by half the stroke, so its outer edge lines up with
			// the filled dot's radius.
			canvas.drawCircle(left + i * spacing, cy, radius - stroke / 2f, pagePaint);
		}
		// currentPage 1 with offset 0.5 puts the filled dot at 120 + 1.5 × 30 = 165, halfway
		// between the second and third dots.
		canvas.drawCircle(left + (currentPage + pageOffset) * spacing, cy, radius, fillPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		float stroke = pagePaint.getStrokeWidth();
		// Width is the dot row's span, (count - 1) × 3r + 2r, plus both strokes and 1px. Example:
		// three pages, r 10, stroke 2 gives 60 + 20 + 4 + 1 = 85 before padding.
		int wantWidth = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count - 1) * radius + 2 * stroke + 1);
		int wantHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 2 * stroke + 1);
		setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec), resolveSize(wantHeight, heightMeasureSpec));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPage = position;
		pageOffset = positionOffset;
		invalidate();
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// A nonzero offset means a scroll is still in progress, so currentPage is left to
		// onPageScrolled.
		if (pageOffset == 0) {
			currentPage = position;
			invalidate();
		}
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
