package com.norreza.weikeparttime.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norreza.weikeparttime.android.parse.CunnarParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Log-in, screen and stand-in helpers of the shop area's tests. */
public abstract class ShopTestBase extends BackendTestBase {

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        login(null);
    }

    /** Keeps the seeded user's log-in where the app keeps it (null: logged out). */
    void login(String username) {
        JsonObject u = null;
        for (JsonElement e : backend.table("users")) {
            if (e.getAsJsonObject().get("username").getAsString().equals(username)) u = e.getAsJsonObject();
        }
        shared.setUser_Access_Token(u == null ? "" : u.get("token").getAsString());
        shared.setUser_Id(u == null ? "" : u.get("uid").getAsString());
        shared.setShopId(u == null || !u.has("shop_id") ? "0" : u.get("shop_id").getAsString());
        shared.setShop_status(u == null || !u.has("up_status") ? "-1" : u.get("up_status").getAsString());
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The rows of a list, without its header and footer views. */
    static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        while (adapter instanceof WrapperListAdapter) adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        return adapter;
    }

    int count(String table, String key, Object value) {
        int n = 0;
        for (JsonElement e : backend.table(table)) {
            JsonElement v = e.getAsJsonObject().get(key);
            n += v != null && v.getAsString().equals(String.valueOf(value)) ? 1 : 0;
        }
        return n;
    }

    /** A picture file as the album hands it back. */
    static String picture(String name) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

    /** Whether the picture the stand-in serves at an address is, at its middle, near one colour (the app's JPEG copy). */
    static boolean servedIs(String address, int colour) throws IOException {
        java.awt.image.BufferedImage served = ImageIO.read(new URL(url(address)));
        int centre = served.getRGB(served.getWidth() / 2, served.getHeight() / 2);
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((centre >> shift & 255) - (colour >> shift & 255)) > 55) return false;
        }
        return true;
    }

    /** Answers the album (result code 1, the chosen paths under "photo") the screen opened last. */
    static void pickPhotos(Activity a, String... paths) {
        Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
        Intent data = new Intent().putExtra("photo", new ArrayList<>(java.util.Arrays.asList(paths)));
        shadowOf(a).receiveResult(album, 1, data);
    }

    /** Picks from the album through the photo sheet a view opens. */
    static void album(Activity a, int viewId, String... paths) {
        a.findViewById(viewId).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.norreza.epwk_lib.R.id.btn_album).performClick();
        pickPhotos(a, paths);
    }

    /** Lets the crop screen the activity opened last write its picture and answer RESULT_OK. */
    static void crop(Activity a) throws IOException {
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        android.net.Uri out = crop.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream f = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    /** Types into the latest dialog's edit box and presses its OK. */
    static void dialogOk(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (text != null) ((EditText) d.findViewById(com.norreza.epwk_lib.R.id.dialog_edit)).setText(text);
        d.findViewById(com.norreza.epwk_lib.R.id.dialog_ok).performClick();
    }

    /** The shop manager's tool tapped, and the screen its reply opens. */
    Intent fromShopManager(int tool) {
        ShopManagerActivity m = open(ShopManagerActivity.class, new Intent(app, ShopManagerActivity.class));
        m.findViewById(tool).performClick();
        return next(m);
    }

    /** The case list of the logo category, opened from the category list as its row tap opens it. */
    Intent logoCases() {
        CateListActivity cates = open(CateListActivity.class, new Intent(app, CateListActivity.class));
        ListView list = (ListView) cates.findViewById(R.id.swipe_listview_cate);
        waitFor(() -> rows(list).getCount() == 3);
        list.performItemClick(null, 3, 0);
        return shadowOf(cates).getNextStartedActivityForResult().intent;
    }

    /**
     * The delivery screen for a slogan task (industry 1124), opened as the task page opens it with
     * the stand-in's answer to the hand-in check (task_info/work_hide_privilege).
     */
    Intent adCase(String taskId, String token) throws Exception {
        String reply = send("task_info", "view", "work_hide_privilege", "task_id", taskId, "access_token", token);
        return new Intent(app, AdCaseActivity.class).putExtra("task_id", taskId)
                .putExtra("task_datas", CunnarParser.parseWorkPrice(reply))
                .putExtra("cunnar", CunnarParser.parseCunnar(reply))
                .putExtra("buttonname", "我要投稿").putExtra("indus_id", "1124").putExtra("g_id", "5")
                .putExtra("indus_pid", "112").putExtra("model_id", 2);
    }
}
