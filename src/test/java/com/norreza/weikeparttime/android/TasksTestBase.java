package com.norreza.weikeparttime.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Tasks tests: a user logged in the way the app keeps a login, and the screens opened as the app opens them. */
public abstract class TasksTestBase extends BackendTestBase {

    @Before
    public void setUpTasks() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        shared.setUser_Access_Token("");
        shared.setUser_Id("");
        shared.set_Auth_mobile(0);
        shared.setGuidTaskDetail(0);
        ShadowToast.reset();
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

    /** Opens the screen an activity started, with the same intent, as a result of it. */
    @SuppressWarnings("unchecked")
    protected <A extends Activity> A follow(Activity from, Class<A> cls) {
        Intent i = next(from);
        if (!i.getComponent().getClassName().equals(cls.getName())) throw new AssertionError("started " + i);
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    protected static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /** The rows a list shows (0 before it has an adapter). */
    protected static int count(android.app.Activity a, int listId) {
        ListAdapter rows = rowsOf((AbsListView) a.findViewById(listId));
        return rows == null ? 0 : rows.getCount();
    }

    /** A small PNG picture on the device's storage, as the album hands one over. */
    protected static String picture(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(img, "png", file);
        return file.getAbsolutePath();
    }

}
