package com.norreza.weikeparttime.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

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

    @After
    public void stopBackend() {
        backend.stop();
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
