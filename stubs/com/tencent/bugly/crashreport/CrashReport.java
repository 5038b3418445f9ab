/* Stand-in for Bugly's CrashReport (crash reporting). Maven Central serves com.tencent.bugly:crashreport only as an AAR (4.1.9.3) whose native part is libBugly_Native.so built for Android ABIs, which cannot load on the JVM, and whose init starts uploads to Tencent's servers, which no run here may reach; so this does nothing. */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
