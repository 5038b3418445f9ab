/*
 * Stand-in for the JPush client SDK (not served by any registry), under the obfuscated name the
 * app calls: a(Context) registers (a registration id generated once and kept, announced by the
 * ACTION_REGISTRATION_ID broadcast), a(Context, alias, callback) sets the alias and answers
 * success. The fields are the broadcast action and extra names of JPushInterface that
 * PushReceiver reads: f a custom message received, h_3 a notification opened, u the title, x the
 * extra JSON.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class e {

    public static final String f = JPushInterface.ACTION_MESSAGE_RECEIVED;
    public static final String h_3 = JPushInterface.ACTION_NOTIFICATION_OPENED;
    public static final String u = JPushInterface.EXTRA_TITLE;
    public static final String x = JPushInterface.EXTRA_EXTRA;

    private static final String PREFS = "jpush_client";

    /** init */
    public static void a(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String registrationId = prefs.getString("registration_id", null);
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString("registration_id", registrationId).apply();
        }
        Intent intent = new Intent(JPushInterface.ACTION_REGISTRATION_ID);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, registrationId);
        context.sendBroadcast(intent);
    }

    /** setAlias: an empty alias clears it; the callback answers at once, on the caller's thread. */
    public static void a(Context context, final String alias, final g callback) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
        if (callback != null) {
            callback.a(0, alias, null);
        }
    }
}
