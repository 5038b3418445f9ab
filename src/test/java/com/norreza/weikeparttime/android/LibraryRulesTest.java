package com.norreza.weikeparttime.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.myapplication.BaseApplication;
import com.norreza.epwk_lib.net.AsyncHttpClient;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.uc.UCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** The rules the library's screens rest on: UCenter's encoding and the HTTP client's result handling. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest extends BackendTestBase {
    @Test
    public void uCenterRoundTripsUntilItsExpiry() throws Exception {
        UCenter uc = UCenter.getInstance(app);
        long now = System.currentTimeMillis() / 1000;
        String text = "pwd=e10adc3949ba59abbe56e057f20f883e&账号=张三";
        // a random salt: the same text never encodes the same way twice, yet both decode
        String a = uc.encode(text), b = uc.encode(text);
        assertNotEquals(a, b);
        assertEquals(text, uc.decode(a));
        assertEquals(text, uc.decode(b));
        // the log-in protocol's values live 60 seconds from the server time given
        assertEquals(text, uc.decode(uc.encode(text, 60, now)));
        assertEquals("", uc.decode(uc.encode(text, 60, now - 61)));
        // a changed value, a foreign one or a short one is refused
        String changed = a.substring(0, a.length() - 6) + (a.endsWith("A") ? "B" : "A") + a.substring(a.length() - 5);
        assertEquals("", uc.decode(changed));
        assertEquals("", uc.decode("abcd" + "bm90IG91cnM="));
        assertEquals("", uc.decode("ab"));
        // SharedManager keeps such values encoded and reads them back
        SharedManager shared = SharedManager.getInstance(app);
        shared.set_phone("13800000001");
        assertEquals("13800000001", shared.get_phone());
        java.lang.reflect.Field settings = SharedManager.class.getDeclaredField("settings");
        settings.setAccessible(true);
        String stored = ((android.content.SharedPreferences) settings.get(shared)).getString("USER_PHONE", "");
        assertNotEquals("13800000001", stored);
        assertEquals("1380000000113800000001", uc.decode(stored));
    }

    /** Records the callbacks of one listener in the order they come. */
    static class Calls implements AsyncHttpClient.OnLoadResultListener {
        final List<String> calls = new ArrayList<>();
        HttpResult result;

        @Override
        public void loadResult(HttpResult result) {
            this.result = result;
            calls.add("load");
        }

        @Override
        public void onRequestSuccess(int requestCode, String unCoderData, String enCoderDate, HttpResult.HttpResultLoadState s, String tag) {
            calls.add("success " + requestCode + " " + tag);
        }

        @Override
        public void onRequestFail(int requestCode, HttpResult.HttpResultStatus status, HttpResult.HttpResultLoadState s, String log) {
            calls.add("fail " + requestCode + " " + status);
        }
    }

    private Calls post(String path, int code) throws Exception {
        Calls c = new Calls();
        return post(path, code, System.identityHashCode(c), c);
    }

    private Calls post(String path, int code, int hash, Calls c) throws Exception {
        BaseApplication.addOnLoadResultListener(c, hash);
        BaseApplication.asyncPost(path, new HashMap<>(), code, hash, HttpResult.HttpResultLoadState.REFRESH, "t" + code);
        return c;
    }

    /**
     * Each request code and hash code pair is a request of its own, a negative hash code too, and a
     * GET reply that is not URL-encoded text is a failure.
     */
    @Test
    public void requestTagsKeepTheirPairsApartAndAMalformedGetReplyFails() throws Exception {
        Calls negative = post("m.php?do=gettime", 3, -5, new Calls());
        waitFor(() -> negative.result != null);
        assertEquals(List.of("load", "success 3 t3"), negative.calls);

        // 1 with 23456 and 12 with 3456: the second does not stop the first
        CountDownLatch arrived = new CountDownLatch(1), release = new CountDownLatch(1);
        backend.on("page:/slow", r -> {
            arrived.countDown();
            release.await();
            return "late";
        });
        Calls first = post("slow", 1, 23456, new Calls());
        arrived.await();
        Calls second = post("m.php?do=gettime", 12, 3456, new Calls());
        release.countDown();
        waitFor(() -> first.result != null && second.result != null);
        assertEquals(List.of("load", "success 1 t1"), first.calls);

        backend.on("page:/percent", r -> "100%");
        Calls get = new Calls();
        BaseApplication.addOnLoadResultListener(get, 77);
        AsyncHttpClient.getInstance(app).asyncGet(url("percent"), 8, 77);
        waitFor(() -> get.result != null);
        assertEquals(List.of("load", "fail 8 NET_ERROR"), get.calls);
    }

    /**
     * Every result reaches loadResult first; a 200 with a body is SUCCESS, an error status or an
     * empty body SERVICE_ERROR, no connection NET_ERROR (all three then onRequestFail); an aborted
     * request gets loadResult only.
     */
    @Test
    public void httpResultsReachTheirCallbacksByStatus() throws Exception {
        Calls ok = post("m.php?do=gettime", 3);
        waitFor(() -> ok.result != null);
        assertEquals(List.of("load", "success 3 t3"), ok.calls);
        assertEquals(HttpResult.HttpResultLoadState.REFRESH, ok.result.getLoad_status());
        assertTrue(ok.result.getUnCoderData().contains("\"status\":1"));

        backend.on("page:/broken", r -> {
            throw new IllegalStateException("broken");
        });
        Calls broken = post("broken", 4);
        waitFor(() -> broken.result != null);
        assertEquals(List.of("load", "fail 4 SERVICE_ERROR"), broken.calls);
        assertTrue(broken.result.getLog().contains("500"));

        backend.on("page:/empty", r -> "");
        Calls empty = post("empty", 5);
        waitFor(() -> empty.result != null);
        assertEquals(List.of("load", "fail 5 SERVICE_ERROR"), empty.calls);

        CountDownLatch arrived = new CountDownLatch(1), release = new CountDownLatch(1);
        backend.on("page:/slow", r -> {
            arrived.countDown();
            release.await();
            return "late";
        });
        Calls aborted = post("slow", 6);
        arrived.await();
        BaseApplication.stopInHashcodeClient(System.identityHashCode(aborted));
        waitFor(() -> aborted.result != null);
        release.countDown();
        assertEquals(HttpResult.HttpResultStatus.ABORT, aborted.result.getStatus());
        waitFor(() -> true);
        assertEquals(List.of("load"), aborted.calls);

        backend.stop();
        try {
            Calls down = post("m.php?do=gettime", 7);
            waitFor(() -> down.result != null);
            assertEquals(List.of("load", "fail 7 NET_ERROR"), down.calls);
            assertEquals(app.getString(R.string.lib_net_errors), down.result.getLog());
        } finally {
            backend = BackendServer.start(PORT);
        }
    }
}
