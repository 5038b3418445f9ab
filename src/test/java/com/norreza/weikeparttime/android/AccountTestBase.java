/*
 * Sets up each account test logged out, with no registration phone and every verification-code
 * countdown at zero. It also offers lookups into the backend's codes and users tables, and a
 * helper that walks the register screen to the next intent it starts. JUnit runs this @Before
 * after BackendTestBase's own @Before, so backend, app and shared are already set when it starts.
 */
package com.norreza.weikeparttime.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norreza.epwk_lib.cache.OtherManager;
import com.norreza.epwk_lib.util.TimeCountManager;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Account tests: logged out, no resend countdown, and the stand-in's codes and users. */
public abstract class AccountTestBase extends BackendTestBase {

    @Before
    public void setUpAccount() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shared.setUser_Access_Token("");
        shared.setRemember(false);
        OtherManager.getInstance(app).saveRegistPhone("");
        // no resend countdown left from another test
        TimeCountManager times = TimeCountManager.getInstance(app);
        // All three countdowns are zeroed, so any of the code screens can send again straight
        // away.
        times.save_resetCodeTime(0);
        times.save_phonePasswordCodeTime(0);
        times.save_accCodeTime(0);
    }

    /**
     * The one-argument open builds a plain intent aimed at type. It hands that intent to the
     * inherited two-argument open, which brings the screen up to resumed.
     */
    static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The code the stand-in issued for target and purpose. */
    String code(String target, String type) {
        // This is a linear scan in table order: the first row that matches both target and type
        // wins. If more than one code was issued for the pair, the earliest stored one is
        // returned. It returns null when nothing matches.
        for (JsonElement e : backend.table("codes")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("target").getAsString().equals(target) && c.get("type").getAsString().equals(type)) {
                return c.get("code").getAsString();
            }
        }
        return null;
    }

    /**
     * Unlike BackendTestBase.user(String), rows without key are skipped instead of failing, and a
     * miss gives null instead of an AssertionError.
     */
    JsonObject user(String key, String value) {
        for (JsonElement e : backend.table("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has(key) && u.get(key).getAsString().equals(value)) {
                return u;
            }
        }
        return null;
    }

    /** RegisterActivity with a new number: the intent it opens MessageCheckActivity with. */
    static Intent sendRegisterCode(String phone) {
        RegisterActivity a = open(RegisterActivity.class);
        type(a, R.id.edit_regist_phone, phone);
        a.findViewById(R.id.btn_regist_next).performClick();
        // next polls the main looper until the reply makes the screen start another activity,
        // giving up after waitFor's 15 seconds.
        return next(a);
    }
}
