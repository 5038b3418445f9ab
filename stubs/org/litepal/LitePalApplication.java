/* Stand-in for LitePal's org.litepal.LitePalApplication (LitePal is not served by any registry): it keeps the Context that DataSupport opens its SQLite database with. */
package org.litepal;

import android.content.Context;

public class LitePalApplication {

    private static Context sContext;

    /**
     * Called from the app's Application.onCreate before any DataSupport call.
     */
    public static void initialize(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
