/* Stand-in for Tencent MTA's StatConfig (analytics SDK, not served by any registry): settings are accepted and nothing is reported. */
package com.tencent.stat;

public class StatConfig {

    public static void setInstallChannel(String channel) {
    }

    public static void setDebugEnable(boolean debug) {
    }
}
