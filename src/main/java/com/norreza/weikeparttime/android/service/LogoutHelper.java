/*
 * Re-registers push under the given alias by delegating entirely to PushStarter.initPush.
 */
package com.norreza.weikeparttime.android.service;

import android.content.Context;

/**
 * 被迫下线时解除推送与用户的绑定；本地用户数据由 HomeActivity 收到退出/重新登录广播后清除。
 */
public class LogoutHelper {

	public static void logout(Context context, String alias) {
		PushStarter.initPush(context, alias);
	}
}
