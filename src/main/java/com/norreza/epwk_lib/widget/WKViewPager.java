/*
 * A ViewPager that catches any exception thrown by its base touch handling, prints it and reports
 * the event as handled, so a failing gesture does not crash the app.
 */
package com.norreza.epwk_lib.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class WKViewPager extends ViewPager{

	public WKViewPager(Context context) {
		super(context);
	}

	public WKViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
	    boolean onInterceptTouchEvent = false;
	    try {
		onInterceptTouchEvent = super.onInterceptTouchEvent(ev);
	    } catch (Exception e) {
		e.printStackTrace();
		// Returning true here makes the pager take the gesture away from its child views.
		onInterceptTouchEvent = true;
	    }

	    return onInterceptTouchEvent;

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
	    boolean onTouchEvent = false;
	    try {
		onTouchEvent = super.onTouchEvent(ev);
	    } catch (Exception e) {
		e.printStackTrace();
		onTouchEvent = true;
	    }

	    return onTouchEvent;
	}

}
