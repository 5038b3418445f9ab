/*
 * Launches the splash screen from the launcher intent and checks where it leads: the guide or home
 * screen, the kept splash ad and its tap through to a task, the debug environment choices,
 * deep-link paths and the server-time call. Each test seeds the splash settings through the
 * SplashManager singleton before launching. It then reads the outcome from the started intent,
 * from the kept settings or from the backend's "devices" table, which receives a record for each
 * device check. Launches repeat within one test, and each reads the settings the previous launch
 * left behind.
 */
package com.norreza.weikeparttime.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import backend.BackendServer;

import com.google.gson.JsonObject;
import com.norreza.epwk_lib.cache.OtherManager;
import com.norreza.epwk_lib.cache.SplashManager;
import com.norreza.epwk_lib.lib_interface.OnLoadServiceTimeListener;
import com.norreza.epwk_lib.myapplication.BaseApplication;
import com.norreza.weikeparttime.android.myapplication.WkApplication;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends BackendTestBase {
    private SplashManager splash;

    @Before
    public void setUp() {
        // Every launch below needs these permissions already held, so they are granted before each
        // test rather than per launch.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.android.launcher.permission.INSTALL_SHORTCUT");
        splash = SplashManager.getInstance(app);
    }

    private SplashActivity launch(Uri data) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setData(data);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private JsonObject device() {
        // The device record is written by a background request, so the table is polled until the
        // first record exists, and that record is returned.
        waitFor(() -> backend.table("devices").size() > 0);
        return backend.table("devices").get(0).getAsJsonObject();
    }

    @Test
    public void firstStartChecksTheDeviceAndOpensTheGuide() {
        splash.saveIsFistLoading(true);
        SplashActivity a = launch(null);
        Intent next = next(a);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        // A first start passes show_ad 0, whereas a tapped ad passes 1, as the ad test below
        // shows.
        assertEquals(0, next.getIntExtra("show_ad", -1));
        assertTrue(a.isFinishing());
        // every request carries the public parameters; this app is the worker's ("w")
        JsonObject device = device();
        assertEquals("online", splash.loadDebug());
        assertEquals("1", device.get("symbol").getAsString());
        // The source value is comma-separated, and its last field "w" marks the worker app.
        assertTrue(device.get("source").getAsString().matches("Android,1\\.0,.*,w"));
        assertTrue(!device.has("debug"));
    }

    @Test
    public void laterStartOpensHome() {
        splash.saveIsFistLoading(false);
        // With the first-start flag off, the kept version number alone picks the screen: "1" leads
        // home, while "0" sends the same launch back to the guide.
        splash.saveVersionNum("1");
        Intent next = next(launch(null));
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        splash.saveVersionNum("0");
        assertEquals(GuideActivity.class.getName(), next(launch(null)).getComponent().getClassName());
    }

    @Test
    public void secondStartShowsTheDownloadedAdAndItsTapOpensTheTask() {
        splash.saveIsFistLoading(false);
        splash.saveVersionNum("1");
        // the first start: home fetches the splash ad and keeps its picture
        open(HomeActivity.class, next(launch(null)));
        // The second launch can show the ad only once home has fetched it, so the test waits for
        // the kept ad URL to become non-empty.
        waitFor(() -> !OtherManager.getInstance(app).getAdUrl().isEmpty());
        SplashActivity a = launch(null);
        ImageView ad = a.findViewById(R.id.img_ad);
        assertEquals(View.VISIBLE, ad.getVisibility());
        ad.performClick();
        Intent home = next(a);
        assertEquals(1, home.getIntExtra("show_ad", 0));
        Intent task = next(open(HomeActivity.class, home));
        assertEquals(TaskDetailActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("2", task.getStringExtra("taskid"));
    }

    @Test
    public void debugChoicesSaveTheirEnvironmentAndRecheckTheDevice() {
        splash.saveIsFistLoading(false);
        splash.saveVersionNum("1");
        String[] keys = {"test_online", "test_un_online", "test_us", "test_host"};
        for (int which = 0; which < keys.length; which++) {
            SplashActivity a = launch(null);
            // The index passed to onClick picks one of the four environments in keys order, for
            // example which=2 saves "test_us".
            new SplashDebugListener(a).onClick(null, which);
            assertEquals(keys[which], splash.loadDebug());
            assertEquals(url(""), splash.loadRootUrl());
            // After a debug choice the screen neither enters the app nor forgets the choice.
            assertTrue(!a.readyToEnter && a.debugSaved);
        }
        // one device check a choice, and only the online test environment asks for debug output
        waitFor(() -> backend.table("devices").size() >= keys.length);
        int debug = 0;
        for (com.google.gson.JsonElement device : backend.table("devices")) {
            debug += device.getAsJsonObject().has("debug") ? 1 : 0;
        }
        // Four device checks arrive, one per choice, and only one of them carries a debug field.
        assertEquals(1, debug);
    }

    @Test
    public void deepLinkPathSetsThePendingJump() {
        // These fields are static and outlive earlier tests, so all three are reset to -1 before
        // any link is opened.
        WkApplication.pendingPageIndex = WkApplication.pendingTaskId = WkApplication.pendingTabIndex = -1;
        launch(Uri.parse("wkpt://task/abc"));
        // A non-numeric path segment such as "abc" leaves the task id at -1.
        assertEquals(-1, WkApplication.pendingTaskId);
        launch(Uri.parse("wkpt://task/25?id=7"));
        assertEquals(1, WkApplication.pendingTabIndex);
        assertEquals(4, WkApplication.pendingPageIndex);
        // The task id comes from the path segment 25, not from the query's id=7.
        assertEquals(25, WkApplication.pendingTaskId);
    }

    @Test
    public void serverTimeNeedsStatusOne() throws Exception {
        AtomicReference<Object> got = new AtomicReference<>();
        OnLoadServiceTimeListener listener = new OnLoadServiceTimeListener() {
            @Override
            public void onSuccess(long time) {
                got.set(time);
            }

            @Override
            public void onFaile() {
                got.set("fail");
            }
        };
        BaseApplication.loadServiceTime(listener);
        waitFor(() -> got.get() != null);
        // The reply is compared in seconds against the local clock, with one minute of slack.
        assertTrue(Math.abs((Long) got.get() - System.currentTimeMillis() / 1000) < 60);
        got.set(null);
        // With the backend stopped, the same call must reach onFaile instead of onSuccess.
        backend.stop();
        BaseApplication.loadServiceTime(listener);
        waitFor(() -> got.get() != null);
        assertEquals("fail", got.get());
        // The backend is restarted on the same port and reassigned, so later tests find it running
        // again.
        backend = BackendServer.start(PORT);
    }

    @Test
    public void requestIdsMustBePositive() {
        try {
            BaseApplication.asyncPost("m.php?do=gettime", new HashMap<>(), 0, 1);
            // fail() throws an AssertionError, which is not an Exception, so the catch below
            // cannot swallow a missing throw.
            fail();
        } catch (Exception expected) {
            assertEquals("id必须大于0", expected.getMessage());
        }
    }
}
