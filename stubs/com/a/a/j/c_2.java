/* Stand-in for the GET request of the obfuscated HTTP client com.a.a.* (not served by any registry). */
package com.a.a.j;

import okhttp3.Request;

public class c_2 extends b {

    public c_2(String url) {
        super(url);
    }

    @Override
    protected Request buildRequest(Request.Builder builder) {
        return builder.get().build();
    }
}
