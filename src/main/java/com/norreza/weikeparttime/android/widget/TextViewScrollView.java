/*
 * A ScrollView for text nested inside another ScrollView. While a touch is in progress on this
 * view and the bound TextView has text, it stops the outer ScrollView from taking over the
 * gesture. Touches here are still handled by the normal ScrollView logic.
 */
package com.norreza.weikeparttime.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * ScrollView嵌套TextView无法上下滑动的问题的解决方案
 * 描述:
 * 1.实例化TextViewScrollView之后, 要先bind(ScrollView scr, TextView 
 * tv); 绑定父scrollview，主要是用于停用父scrollview的拦截;
 * 2.onInterceptTouchEvent进行拦截,进行父scrollView的取消和恢复滚动;
 */

public class TextViewScrollView extends ScrollView{

	private ScrollView parentScrollView;
	private TextView textView;
	private int limitLineCount;
	public TextViewScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewScrollView(Context context) {
		super(context);
	}
	public ScrollView getParent_scrollview(){
		return parentScrollView;
	}
	
	public void bind(ScrollView scr, TextView tv) {
		parentScrollView = scr;
		textView = tv;
	}
	public void setLimitLineCount(int limitLineCount){
		this.limitLineCount = limitLineCount;
	}
	/**
	 * Without bind, this behaves like a plain ScrollView. With a bound parent, DOWN blocks the
	 * parent's interception and UP restores it, but only when the text is non-empty. The return
	 * value is always the superclass's decision.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev){
		if (parentScrollView == null) {
			return super.onInterceptTouchEvent(ev);
		}
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			if(!TextUtils.isEmpty(textView.getText().toString())){
				setParentScrollAble(false);
			}
		}
		else if(ev.getAction() == MotionEvent.ACTION_UP){
			if(!TextUtils.isEmpty(textView.getText().toString())){
				setParentScrollAble(true);
			}
		}
		else if(ev.getAction() == MotionEvent.ACTION_MOVE){
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * true means the parent may scroll again, so the flag is inverted for
	 * requestDisallowInterceptTouchEvent.
	 */
	private void setParentScrollAble(boolean flag) {
		parentScrollView.requestDisallowInterceptTouchEvent(!flag);
	}
}
