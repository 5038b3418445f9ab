/*
 * Stacks a TabPageIndicator above a thin bar whose left margin tracks the current page. Callers
 * set the screen width, then the tab count (bar width = screenWidth / tabSize), then the pager.
 * The indicator forwards page callbacks here: while dragging, the bar follows the swipe offset;
 * while settling, it follows after a tab click and otherwise snaps to the selected page; at idle
 * it snaps. Each callback then goes to this view's own listener, and the bar is hidden when the
 * reported tab width exceeds the screen width.
 */
package com.norreza.epwk_lib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.norreza.epwk_lib.R;

import java.util.ArrayList;

/**
 *   可滑动的标签页的指示器，结合 TabPageIndicator 使用;
 */
public class TabPageSlideIndicator extends LinearLayout implements ViewPager.OnPageChangeListener, TabPageIndicator.OnHorizontalScrollViewWidthListener, TabPageIndicator.OnTablViewClickListener {
	private TabPageIndicator tabPage;
	private LayoutParams lp;
	private View view;
	private int tabSize;
	/**
	 * Set by tablViewClick before the pager moves, so the settling animation after a click is
	 * followed rather than snapped; cleared at idle.
	 */
	private boolean isTablViewClick=false;
	public TabPageSlideIndicator(Context context) {
		super(context);
		init(context);
	}

	public TabPageSlideIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}



	@SuppressLint("NewApi")
	public TabPageSlideIndicator(Context context, AttributeSet attrs,int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	/**
	 * Bar height in dp.
	 */
	private float tableHeight=2;
	private void init(Context context){
		this.setOrientation(LinearLayout.VERTICAL);

		tabPage=new TabPageIndicator(context);
		tabPage.setOnTablViewClickListener(this);
		tabPage.setOnHorizontalScrollViewWidthListener(this);
		this.addView(tabPage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		view=new View(context);
		view.setBackgroundColor(getResources().getColor(R.color.white));
		this.addView(view);
		// addView generated these params; the same object is reused for every later size and
		// position change.
		lp=(LayoutParams) view.getLayoutParams();
		lp.height=dpToPx(tableHeight);
		
	}
	private int screenWidth;
	public void setScreenWidth(int screeWidth){
		this.screenWidth=screeWidth;
	}
	private int tablWidth;
	private void setTabBarWidth(int width){
		lp.width=width;
		view.setLayoutParams(lp);
	}
	/**
	 * screenWidth must be set first; e.g. 1080 / 4 gives 270. A size of 0 throws
	 * ArithmeticException from the integer division.
	 */
	public void setTabSize(int size){
		this.tabSize=size;
		tablWidth=screenWidth/tabSize;
		setTabBarWidth(tablWidth);
	}
	private int dpToPx(float dp) {
	       // Rounds to the nearest pixel, e.g. density 3 and 2dp give 6.
	       return (int) (getResources().getDisplayMetrics().density * dp + 0.5f);
	}
	public void setViewPager(ViewPager mViewPager){
		this.tabPage.setViewPager(mViewPager);
		// Takes the indicator's secondary listener slot, so page events reach this view.
		this.tabPage.setOnPageChangeListener(this);
	}
	
	public void setTableBarLp(int position){
		lp.leftMargin=tablWidth*position;
		view.setLayoutParams(lp);
	}
	private int pageScrollState,nowSelect;
	@Override
	public void onPageScrollStateChanged(int arg0) {
		this.pageScrollState=arg0;
		// Only the idle state is passed to the listener, after the bar snaps to the selected page.
		if(arg0==ViewPager.SCROLL_STATE_IDLE){
			startSize=0;
			isTablViewClick=false;
			lp.leftMargin=nowSelect*tablWidth;
			view.setLayoutParams(lp);
			if(null!=listener){
				listener.onPageScrollStateChanged(arg0);
			}
			
		}
	}
	

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// State saved by the last onPageScrollStateChanged.
		if(pageScrollState==ViewPager.SCROLL_STATE_DRAGGING){
			//手指移动
			setMargin(arg0,arg1,arg2);
			
		}else if(pageScrollState==ViewPager.SCROLL_STATE_SETTLING){
			//手指放开
			if(isTablViewClick){
				setMargin(arg0,arg1,arg2);
			}else{
				lp.leftMargin=nowSelect*tablWidth;
				view.setLayoutParams(lp);
			}
			
		}
		if(null!=listener){
			listener.onPageScrolled(arg0, arg1, arg2);
		}
	}

	@Override
	public void onPageSelected(int arg0) {
		nowSelect=arg0;
		if(null!=listener){
			listener.onPageSelected(arg0);
		}
		lp.leftMargin=nowSelect*tablWidth;
		view.setLayoutParams(lp);
	}
	
	private int startSize=0;
	private void setMargin(int arg0,float arg1,int arg2){
		// E.g. tab width 270, page 1 and offset 0.5 give 270 + 135 = 405.
		int leftMargin=tablWidth*arg0+getMargin(arg1,startSize);
		lp.leftMargin=leftMargin;
		view.setLayoutParams(lp);
	}
	private int getMargin(float leftSize,int num){
		return (int) (tablWidth*leftSize);
	}
	
	@Override
	public void tablViewClick(int position) {
		isTablViewClick=true;
	}
	
	public void setDefaultTablTextSize(float size){
		tabPage.setDefaultTablTextSize(size);
	}
	public void setDefaultTablTextColor(int color){
		tabPage.setDefaultTablTextColor(color);
	}
	public void setDefaultTbalBackgroundResource(int color){
		tabPage.setDefaultTbalBackgroundResource(color);
	}
	public void setDefaultTabHeight(int height){
		tabPage.setDefaultTabHeight(height);
	}
	public void setTableView(ArrayList<View> views,TabPageIndicator.OnNewTablViewListener newTablViewListener){
		tabPage.setTableView(views, newTablViewListener);
	}
	public void setTableHeight(float height){
		// Values of -1 or less are rejected; 0 and positive heights are applied.
		if(height<=-1){
			return;
		}
		lp.height=dpToPx(height);
		view.setLayoutParams(lp);
	}

	public void setTableBackgroundResource(int resource) {
		if(resource!=0) {
			this.view.setBackgroundResource(resource);
		}
	}

	public void setTableBackgroundColor(int color) {
		if(color!=0) {
			this.view.setBackgroundColor(color);
		}
	}
	
	public void setTableVisibility(boolean isinvisible){
		// true shows the bar, false removes it from layout.
		if(isinvisible){
			view.setVisibility(View.VISIBLE);
		} else{
			view.setVisibility(View.GONE);
		}
	}
	
	public void changeTableText(int index,String value){
		tabPage.changeTableText(index, value);
	}

	public void setLineView(View lineView){
		if(null!=lineView){
			// Added below the bar as the last child.
			addView(lineView);
		}
	}
	
	public static interface OnPageChangeListener{
		void onPageScrollStateChanged(int arg0);

	    void onPageScrolled(int arg0, float arg1, int arg2);

	    void onPageSelected(int arg0);
	}
	private OnPageChangeListener listener;
	
	public void setOnPageChangeListener(OnPageChangeListener listener){
		this.listener=listener;
	}

	@Override
	public void HorizontalScrollViewWidth(int width) {
		// Called from TabPageIndicator.onMeasure with the total tab width.
		if(width>screenWidth){
			view.setVisibility(View.GONE);
		}
	}
}
