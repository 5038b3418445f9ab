package com.norreza.epwk_lib.util;

import android.graphics.Paint;
import android.text.TextPaint;
import android.widget.TextView;

public class TextViewUtil {

	/**
	 * 添加 下划线
	 * @param tv 
	 */
	public static void addButtomLine(TextView tv) {
		TextPaint tp = tv.getPaint();
		// Keep the existing paint flags and add the underline flag.
		tp.setFlags(tp.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}
	
	/**
	 * 移除所有线
	 * @param tv 
	 */
	public static void removeLine(TextView tv) {
		TextPaint tp = tv.getPaint();
		// Zero clears all flags, including anti-aliasing.
		tp.setFlags(0);
	}
	
	/**
	 * 添加中划线
	 * @param tv
	 */
	public static void addLine(TextView tv){
	     // 中间加横线
		tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	}
	
	/**
	 * 添加中划线
	 * @param tv
	 */
	public static void addCenterLine(TextView tv){
	     // 中间加横线
		tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	}

	
	/**
	 * 抗锯齿
	 * @param tv
	 */
	public static void addjuchiLine(TextView tv){
		tv.getPaint().setAntiAlias(true);
	}
	
	
}
