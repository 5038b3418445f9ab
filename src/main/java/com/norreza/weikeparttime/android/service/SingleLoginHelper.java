/*
 * Re-registers push under the given alias through PushStarter.initPush.
 */
package com.norreza.weikeparttime.android.service;

import android.content.Context;

/**
 * 单用户登录（账号在别处登录或登录过期）时的处理：
 * 登录提示框由 BaseAsyncActivity 弹出，这里把推送重新注册到给定别名（空串即解除与用户的绑定）。
 */
public class SingleLoginHelper {

	public static void handle(Context context, String alias) {
		PushStarter.initPush(context, alias);
	}

	/**
	 * Alias of handle with identical behavior.
	 */
	public static void handleSingleLogin(Context context, String alias) {
		handle(context, alias);
	}
}
