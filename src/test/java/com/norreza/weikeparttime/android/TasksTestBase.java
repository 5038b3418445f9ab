package com.norreza.weikeparttime.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.util.Md5Util;
import com.norreza.weikeparttime.android.parse.UserInfoParser;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Tasks tests: a user logged in the way the app keeps a login, and the screens opened as the app opens them. */
public abstract class TasksTestBase extends BackendTestBase {
    protected Application app;
    protected SharedManager shared;

    @Before
    public void setUpTasks() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        shared = SharedManager.getInstance(app);
        shared.setUser_Access_Token("");
        shared.setUser_Id("");
        shared.set_Auth_mobile(0);
        shared.setGuidTaskDetail(0);
        ShadowToast.reset();
    }

    /** The user of the token logged in: its token and its user centre reply stored as the app stores them. */
    protected void signIn(String token) throws Exception {
        shared.setUser_Access_Token(token);
        JsonObject reply = post("user", "view", "info", "access_token", token);
        UserInfoParser.saveUserDetail(app, new JSONObject(reply.getAsJsonObject("data").toString()));
    }

    /** A user row of the stand-in. */
    protected JsonObject user(String username) {
        for (JsonElement e : backend.table("users")) {
            if (e.getAsJsonObject().get("username").getAsString().equals(username)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(username);
    }

    /** wangwu, who has no token in the seed, logged in with a verified phone (and no skills yet). */
    protected void signInWangwu() throws Exception {
        JsonObject wangwu = user("wangwu");
        wangwu.addProperty("token", "tk-wangwu");
        wangwu.addProperty("auth_mobile", 1);
        wangwu.addProperty("phone", "13800000003");
        signIn("tk-wangwu");
    }

    /** The user's skill groups as the profile area's skill screen saves them (no sub-industry). */
    protected void setSkills(String username, String... groups) {
        String uid = user(username).get("uid").getAsString();
        JsonObject labels = null;
        for (JsonObject row : rows("skill_labels", "uid", uid)) labels = row;
        if (labels == null) {
            labels = new JsonObject();
            labels.addProperty("uid", Integer.parseInt(uid));
            backend.table("skill_labels").add(labels);
        }
        JsonArray select = new JsonArray();
        for (String g : groups) select.add(g);
        labels.add("skill_select", select);
        labels.add("skill", new JsonArray());
    }

    protected void setPayPassword(String username, String password) {
        user(username).addProperty("pay_password", Md5Util.MD5(password));
        user(username).addProperty("is_security_code", 1);
    }

    /** The rows of a stand-in table that have field = value (compared as text). */
    protected List<JsonObject> rows(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : backend.table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) out.add(o);
        }
        return out;
    }

    protected JsonObject work(String workId) {
        return rows("works", "work_id", workId).get(0);
    }

    protected <A extends Activity> A open(Class<A> cls, Intent intent) {
        intent.setClass(app, cls);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next screen the activity starts, once it has. */
    protected static Intent next(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Opens the screen an activity started, with the same intent, as a result of it. */
    @SuppressWarnings("unchecked")
    protected <A extends Activity> A follow(Activity from, Class<A> cls) {
        Intent i = next(from);
        if (!i.getComponent().getClassName().equals(cls.getName())) throw new AssertionError("started " + i);
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    protected static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /** A small PNG picture on the device's storage, as the album hands one over. */
    protected static String picture(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(img, "png", file);
        return file.getAbsolutePath();
    }

    /** A request as the app sends it, straight to the stand-in. */
    protected JsonObject post(String action, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/m.php?do=" + action).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
