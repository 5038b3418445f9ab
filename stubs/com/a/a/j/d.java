/* Stand-in for the POST request of the obfuscated HTTP client com.a.a.* (not served by any registry): posts an empty form. */
package com.a.a.j;

import okhttp3.FormBody;
import okhttp3.Request;

public class d extends b {

    public d(String url) {
        super(url);
    }

    @Override
    protected Request buildRequest(Request.Builder builder) {
        return builder.post(new FormBody.Builder().build()).build();
    }
}
