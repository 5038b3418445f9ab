package com.norreza.weikeparttime.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;

import backend.BackendServer;

/** Runs the backend stand-in on the root URL's port for each test, and drives the main looper. */
public abstract class BackendTestBase {
    public static final int PORT = Integer.getInteger("backend.port", BackendServer.DEFAULT_PORT);
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(PORT);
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
}
