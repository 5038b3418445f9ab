/*
 * Stand-in for the JPush client SDK (not served by any registry): the broadcast actions and
 * extras JPush sends to the app's receivers (the manifest's intent filters name these actions),
 * and the page statistics calls. Registration and alias are in e (the obfuscated name the app
 * calls them by).
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /** 页面统计：无统计服务，不做任何事 */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
