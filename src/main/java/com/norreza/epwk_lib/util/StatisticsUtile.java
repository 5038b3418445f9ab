/*
 * Thin static wrappers over Tencent's StatService for page timing and custom key-value events;
 * each one passes its arguments straight through, except pageTrackCustomKVEvent.
 */
package com.norreza.epwk_lib.util;

import android.content.Context;

import com.tencent.stat.StatService;

import java.util.Properties;

public class StatisticsUtile {

	/**
	 * Pair this with onPause using the same title so that the begin and end of a page view match.
	 */
	public static void onResume(Context context,String title){
		StatService.trackBeginPage(context, title);
	}

	public static void onPause(Context context,String title){
		StatService.trackEndPage(context, title);
	}
	public static void onStop(Context context){
		StatService.onStop(context);
	}

	public static void custombeginEvent(Context context,String classname,Properties properties){
		StatService.trackCustomBeginKVEvent(context, classname, properties);
	}
	public static void customEndEvent(Context context,String classname,Properties properties){
		StatService.trackCustomEndKVEvent(context, classname, properties);
	}
	/**
	 * Records a "tableview" event that carries the page name under the key "page".
	 */
	public static void pageTrackCustomKVEvent(Context context, String classname){

		Properties properties = new Properties();
		properties.put("page", classname);
		StatService.trackCustomKVEvent(context, "tableview", properties);
	}

	public static void trackCustomKVEvent(Context context,String key,Properties properties){
		StatService.trackCustomKVEvent(context, key, properties);
	}
}
