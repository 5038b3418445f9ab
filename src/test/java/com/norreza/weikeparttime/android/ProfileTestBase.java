package com.norreza.weikeparttime.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norreza.epwk_lib.util.TimeCountManager;
import com.norreza.weikeparttime.android.parse.UserInfoParser;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Login, photos and navigation shared by the profile tests. */
public abstract class ProfileTestBase extends BackendTestBase {
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUpApp() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the resend waits of earlier tests (the store outlives a test) are over
        TimeCountManager times = TimeCountManager.getInstance(app);
        times.save_accTimeCount(0);
        times.save_setPayPasswordTimeCount(0);
        times.save_findPayPwdTimeCount(0);
    }

    /** The seeded token where the app keeps it, and the profile as the user centre loads it. */
    protected void login(String username) throws Exception {
        JsonObject u = user(username);
        String token = "tk-" + username;
        u.addProperty("token", token);
        shared.setUser_Access_Token(token);
        JSONObject reply = new JSONObject(send("user", "view", "info", "access_token", token));
        UserInfoParser.saveUserDetail(app, reply.getJSONObject("data"));
        shared.setNick_name(u.has("nickname") ? u.get("nickname").getAsString() : "");
        shared.setPassWord(u.has("pwd") ? "1" : "0");
    }

    /** The last SMS code the stand-in issued to target for the purpose. */
    protected String smsCode(String target, String type) {
        String code = null;
        for (JsonElement e : backend.table("codes")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("target").getAsString().equals(target) && c.get("type").getAsString().equals(type)) {
                code = c.get("code").getAsString();
            }
        }
        if (code == null) {
            throw new AssertionError("no code for " + target);
        }
        return code;
    }

    /** A small JPEG on the device's storage, as the album hands it over. */
    protected static String photo(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File f = new File(dir, name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return f.getAbsolutePath();
    }

    /** The album's answer (result 1, "photo") to the screen's last request. */
    protected static void pickPhoto(Activity a, String path) {
        Intent request = shadowOf(a).getNextStartedActivity();
        ArrayList<String> photos = new ArrayList<>();
        photos.add(path);
        shadowOf(a).receiveResult(request, 1, new Intent().putExtra("photo", photos));
    }

    /** The photo sheet's album button, then the album's answer. */
    protected static void album(Activity a, int button, String path) {
        click(a, button);
        ShadowDialog.getLatestDialog().findViewById(com.norreza.epwk_lib.R.id.btn_album).performClick();
        pickPhoto(a, path);
        idle();
    }

    /**
     * The area picker of the button (ready once the loading dialog is gone), confirmed at its
     * first province, city and district.
     */
    protected static void chooseArea(Activity a, int button) {
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        click(a, button);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.norreza.epwk_lib.R.id.btnSubmit).performClick();
        idle();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type));
        opened.add(c);
        T a = c.setup().get();
        idle();
        return a;
    }

    /**
     * Screens opened by a test are destroyed after it, so that they leave the app's singletons
     * (location, city list) they observe.
     */
    @After
    public void destroyScreens() {
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that finished or failed on its own
            }
        }
        opened.clear();
    }

    /** waitFor, telling the last toast when the condition never comes. */
    protected static void until(java.util.function.BooleanSupplier cond) {
        try {
            waitFor(cond);
        } catch (AssertionError e) {
            throw new AssertionError("timed out; last toast: " + toast());
        }
    }

    /** Lets the device clock run on, with the screens' timers. */
    protected static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected static void idle() {
        waitFor(() -> true);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** The title bar's tick (right 2) or text (right 3) button. */
    protected static void tick(Activity a) {
        click(a, R.id.nav_right2);
    }

    protected static void r3(Activity a) {
        click(a, R.id.nav_right3);
    }

    protected static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
