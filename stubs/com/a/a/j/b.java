/* Stand-in for the base request of the obfuscated HTTP client com.a.a.* (not served by any registry): sends the request with okhttp3 and hands the reply to the callback. */
package com.a.a.j;

import android.os.Handler;

import com.a.a.a_2;
import com.a.a.c.d;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class b {

    protected final String url;
    protected Object tag;

    public b(String url) {
        this.url = url;
    }

    public b a(Object tag) {
        this.tag = tag;
        return this;
    }

    // 异步执行，回调在主线程
    public void a(final d callback) {
        Request request = buildRequest(new Request.Builder().url(url).tag(tag));
        final Handler delivery = a_2.a().getDelivery();
        a_2.a().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + call.request().url());
                    }
                    final File file = callback.convertResponse(response, delivery);
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(file, call, response);
                        }
                    });
                } catch (final Exception e) {
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, response, e);
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }

    protected abstract Request buildRequest(Request.Builder builder);
}
