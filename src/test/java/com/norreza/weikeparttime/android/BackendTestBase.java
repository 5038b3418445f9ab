package com.norreza.weikeparttime.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.util.Md5Util;
import com.norreza.weikeparttime.android.parse.UserInfoParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Runs the backend stand-in on the root URL's port for each test, and drives the main looper; with the
 * helpers the areas share (screens, toasts, the stand-in's rows and requests, a seeded log-in).
 */
public abstract class BackendTestBase {
    public static final int PORT = Integer.getInteger("backend.port", BackendServer.DEFAULT_PORT);
    protected BackendServer backend;
    protected Application app;
    protected SharedManager shared;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(PORT);
        app = RuntimeEnvironment.getApplication();
        shared = SharedManager.getInstance(app);
    }

    /** The app's singletons outlive a test in the shared class loader: drop them, so that the next
     * test's Application makes its own (the singleton fields of these classes, and the context-bound ones). */
    private static final String[] SINGLETONS = {"com.norreza.epwk_lib.cache.SharedManager",
            "com.norreza.epwk_lib.cache.SplashManager", "com.norreza.epwk_lib.cache.OtherManager",
            "com.norreza.epwk_lib.net.AsyncHttpClient", "com.norreza.epwk_lib.uc.UCenter",
            "com.norreza.epwk_lib.util.TimeCountManager", "com.norreza.epwk_lib.util.MediaPlayUtil",
            "com.norreza.epwk_lib.util.AssetManagerUtil", "com.norreza.epwk_lib.util.CityListManager",
            "com.norreza.epwk_lib.util.OneLoginUtil", "com.norreza.epwk_lib.util.WindowUtils",
            "com.norreza.epwk_lib.location.GpsManager", "com.norreza.weikeparttime.android.model.MessageSiteManager"};

    @After
    public void stopBackend() throws Exception {
        backend.stop();
        // ButterKnife's click guard turns itself back on through a message a finished test may never run
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        for (String name : SINGLETONS) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                        && (f.getType().getName().equals(name) || f.getType().getName().startsWith("android.view."))) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Replies come back on worker threads and post to the main looper: run it until cond holds. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen built with the intent (aimed at it) and brought up to resumed. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** The next screen the activity started (for a result or not), once a reply has led to it. */
    protected static Intent next(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** The adapter a list shows, without the header and footer rows it wraps it in. */
    protected static ListAdapter rowsOf(AbsListView list) {
        ListAdapter a = (ListAdapter) list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** A row of a table of the stand-in whose key equals value (as text), or null. */
    protected JsonObject row(String table, String key, Object value) {
        for (JsonElement e : backend.table(table)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && v.getAsString().equals(String.valueOf(value))) return e.getAsJsonObject();
        }
        return null;
    }

    /** A user row of the stand-in, by user name. */
    protected JsonObject user(String username) {
        for (JsonElement e : backend.table("users")) {
            if (e.getAsJsonObject().get("username").getAsString().equals(username)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(username);
    }

    /** A user row of the stand-in, by uid (the seed keeps them in uid order). */
    protected JsonObject user(int uid) {
        return backend.table("users").get(uid - 1).getAsJsonObject();
    }

    /** The user of the token logged in: its token and its user centre reply stored as the app stores them. */
    protected void signIn(String token) throws Exception {
        shared.setUser_Access_Token(token);
        JsonObject reply = post("user", "view", "info", "access_token", token);
        UserInfoParser.saveUserDetail(app, new JSONObject(reply.getAsJsonObject("data").toString()));
    }

    /** Sets the payment password the way the profile screens store it (MD5 of the password). */
    protected void setPayPassword(String username, String password) {
        user(username).addProperty("pay_password", Md5Util.MD5(password));
        user(username).addProperty("is_security_code", 1);
    }

    /** A form post (name, value, ...) to the stand-in as the app's client sends it: the reply's text. */
    protected static String send(String action, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url("m.php?do=" + action)).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The stand-in's address of a path. */
    protected static String url(String path) {
        return "http://127.0.0.1:" + PORT + "/" + path;
    }

    /** A page (of the stand-in or elsewhere) as text. */
    protected static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The billing service's notice to the stand-in that the charge is paid. */
    protected static void paid(String chargeId) throws Exception {
        fetch(url("pay/paid?charge_id=" + chargeId));
    }

    /** send, the reply as JSON. */
    protected static JsonObject post(String action, String... kv) throws Exception {
        return JsonParser.parseString(send(action, kv)).getAsJsonObject();
    }
}
