/* Stand-in for the MobSDK core (not served by any registry), under the obfuscated name the app calls: a(context, appKey, appSecret) is MobSDK.init; it keeps the context for ShareSDK. With no Mob server here, the key and secret are not checked. */
package com.mob;

import android.content.Context;

public class a_2 {

    private static Context context;

    public static void a(Context ctx, String appKey, String appSecret) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }
}
