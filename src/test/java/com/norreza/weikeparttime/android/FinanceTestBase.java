package com.norreza.weikeparttime.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.util.Md5Util;
import com.norreza.weikeparttime.android.parse.UserInfoParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Finance tests: a user logged in the way the app keeps a login, and the stand-in's pay pages. */
public abstract class FinanceTestBase extends BackendTestBase {
    protected Application app;
    protected SharedManager shared;

    @Before
    public void setUpFinance() {
        app = RuntimeEnvironment.getApplication();
        shared = SharedManager.getInstance(app);
    }

    /** The user of the token logged in: its token and its user centre reply stored as the app stores them. */
    protected void signIn(String token) throws Exception {
        shared.setUser_Access_Token(token);
        JsonObject reply = post("user", "view", "info", "access_token", token);
        UserInfoParser.saveUserDetail(app, new JSONObject(reply.getAsJsonObject("data").toString()));
    }

    /** A user row of the stand-in. */
    protected JsonObject user(String username) {
        for (com.google.gson.JsonElement e : backend.table("users")) {
            if (e.getAsJsonObject().get("username").getAsString().equals(username)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(username);
    }

    protected double balance(String username) {
        return Double.parseDouble(user(username).get("balance").getAsString());
    }

    /** Sets the payment password the way the profile screens store it (MD5 of the password). */
    protected void setPayPassword(String username, String password) {
        user(username).addProperty("pay_password", Md5Util.MD5(password));
        user(username).addProperty("is_security_code", 1);
    }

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
        return JsonParser.parseString(read(c)).getAsJsonObject();
    }

    protected static String get(String url) throws Exception {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    private static String read(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Reads the QR code of a scan-pay page, as a payer's phone would. */
    protected static String scanQrCode(String pageUrl) throws Exception {
        String page = get(pageUrl);
        int at = page.indexOf("base64,") + 7;
        byte[] png = Base64.getDecoder().decode(page.substring(at, page.indexOf('"', at)));
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(png));
        int w = img.getWidth(), h = img.getHeight();
        int[] pixels = img.getRGB(0, 0, w, h, null, 0, w);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    /** The next screen the activity started, once it has. */
    protected static Intent next(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
