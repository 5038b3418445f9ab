/* Stand-in for the obfuscated network helper com.growingio.android.sdk.a.a_2 of the GrowingIO analytics SDK (not served by any registry): analytics send nothing, so each call answers status 0 with an empty body. */
package com.growingio.android.sdk.a;

import android.util.Pair;

public class a_2 {

    private static a_2 instance;

    public static a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    // 返回 (状态码, 响应体)
    public Pair<Integer, byte[]> a(String url, String method, byte[] body) {
        return Pair.create(0, new byte[0]);
    }
}
