/* Stand-in for Tencent MTA's StatService (analytics SDK, not served by any registry): events are accepted and nothing is reported. */
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

public class StatService {

    public static void trackBeginPage(Context context, String page) {
    }

    public static void trackEndPage(Context context, String page) {
    }

    public static void onStop(Context context) {
    }

    public static void trackCustomBeginKVEvent(Context context, String event, Properties properties) {
    }

    public static void trackCustomEndKVEvent(Context context, String event, Properties properties) {
    }

    public static void trackCustomKVEvent(Context context, String event, Properties properties) {
    }
}
