/* Stand-in for MobSDK's tools (not served by any registry), under the obfuscated name the app calls: UIHandler; a(msg, callback) hands the message to the callback on the main thread. */
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class l {

    public static boolean a(Message msg, Handler.Callback callback) {
        return new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
    }
}
