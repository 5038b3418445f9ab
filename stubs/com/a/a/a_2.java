/* Stand-in for the obfuscated HTTP/download client com.a.a.* (entry point a_2; no registry serves it under these names): each request really goes out through okhttp3, and the callbacks run on the main thread. */
package com.a.a;

import android.app.Application;
import android.os.Handler;
import android.util.Log;

import com.a.a.b.e;
import com.a.a.e.a.b_2;
import com.a.a.j.c_2;
import com.a.a.j.d;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class a_2 {

    private static a_2 instance;

    private Application context;
    private Handler delivery;
    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    private OkHttpClient client;
    // 只有 NO_CACHE：每个请求都走网络
    private e cacheMode;
    private long cacheTime;

    public static a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    // 初始化，在 Application.onCreate 中调用
    public static void a(Application app) {
        a().context = app;
        a().delivery = new Handler(app.getMainLooper());
    }

    // GET 请求
    public static c_2 a(String url) {
        return new c_2(url);
    }

    // POST 请求
    public static d b(String url) {
        return new d(url);
    }

    // 打开日志，tag 为日志标签
    public a_2 c(final String tag) {
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                long start = System.currentTimeMillis();
                Log.d(tag, "--> " + request.method() + " " + request.url());
                Response response = chain.proceed(request);
                Log.d(tag, "<-- " + response.code() + " " + request.url() + " ("
                        + (System.currentTimeMillis() - start) + "ms)");
                return response;
            }
        });
        client = null;
        return this;
    }

    // 连接超时（毫秒）
    public a_2 c(int timeout) {
        builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    // 读超时（毫秒）
    public a_2 a(int timeout) {
        builder.readTimeout(timeout, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    // 写超时（毫秒）
    public a_2 b(int timeout) {
        builder.writeTimeout(timeout, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public a_2 a(e cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    // 信任的证书；没有证书时用系统的信任
    public a_2 a(InputStream[] certificates) {
        if (certificates.length == 0) {
            return this;
        }
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            for (int i = 0; i < certificates.length; i++) {
                Certificate certificate = factory.generateCertificate(certificates[i]);
                keyStore.setCertificateEntry("cert" + i, certificate);
                certificates[i].close();
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            X509TrustManager trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new X509TrustManager[]{trustManager}, null);
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (GeneralSecurityException | IOException e) {
            throw new RuntimeException(e);
        }
        client = null;
        return this;
    }

    // 缓存时间，-1 为永久
    public a_2 a(long cacheTime) {
        // This stub only keeps the value; nothing in this class reads it, so -1 or any other time
        // changes nothing here.
        this.cacheTime = cacheTime;
        return this;
    }

    // Cookie 存储
    public a_2 a(b_2 cookieStore) {
        builder.cookieJar(cookieStore);
        client = null;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = builder.build();
        }
        return client;
    }

    // 回调投递到主线程
    public Handler getDelivery() {
        return delivery;
    }
}
