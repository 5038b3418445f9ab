/*
 * initPush hands the app key and a static callback to e.a. When the callback reports code 0, it
 * starts PushFilterService from the BaseApplication instance. Any other code is ignored.
 */
package com.norreza.weikeparttime.android.service;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.e;
import cn.jpush.android.api.g;

import com.norreza.epwk_lib.myapplication.BaseApplication;

import java.util.Set;

public class PushStarter {
	
	private static g pushListener = new g() {
		
		@Override
		public void a(int errcode, String arg1, Set<String> arg2) {
			switch (errcode) {
			case 0:
				BaseApplication app = BaseApplication.getInstance();
				Intent intent = new Intent(app, PushFilterService.class);
				app.startService(intent);
				break;
			default:
				break;
			}
			
		}
	};

	public static void initPush(Context context, String appKey) {
		e.a(context, appKey, pushListener);
	}
	
}
