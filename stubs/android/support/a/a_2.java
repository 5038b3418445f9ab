/* Stand-in for the obfuscated multidex installer android.support.a.a_2 (MultiDex.install): on the JVM every class is on one class path, so there is nothing to install. */
package android.support.a;

import android.content.Context;

public class a_2 {

    public static void a(Context context) {
    }
}
