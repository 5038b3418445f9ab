/*
 * Asks the server for the latest Android version once per start intent. If the reported version is
 * newer than the installed one, it broadcasts an "updata" intent carrying the download url, the
 * update text and the force flag. onHandleIntent registers this service as a result listener under
 * its hashCode and posts the request with that same hashCode, so the success callback hands the
 * raw response to jsonData. jsonData stores force_update and updataContent in fields before
 * posting the url to the handler, and the handler reads those fields when it builds the broadcast.
 * The result of the comparison is also saved as SharedManager's update flag.
 */
package com.norreza.epwk_lib.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.myapplication.BaseApplication;
import com.norreza.epwk_lib.net.AsyncHttpClient;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.AppUtil;
import com.norreza.epwk_lib.widget.WKToast;

import java.util.HashMap;

import org.json.JSONObject;

public class CheckVersionService extends IntentService implements AsyncHttpClient.OnLoadResultListener {

    public CheckVersionService() {
        super("UpdateService");
    }

    SharedManager sessionManager;

    @Override
    protected void onHandleIntent(Intent intent) {
        client = new AsyncHttpClient(this);
        sessionManager = SharedManager.getInstance(this);
        // Registration must come before the post below, which passes the same hashCode() so the
        // response can be routed back to this listener.
        BaseApplication.addOnLoadResultListener(this, hashCode());
        loadData();
    }

    private void loadData() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("type", "android");
        try {
            // Request type 1 is sent, but the callbacks here ignore requestType, so any response
            // routed to this listener is parsed as a version reply.
            BaseApplication.asyncPost("m.php?do=check_version", paramsMap, 1, hashCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadResult(HttpResult result) {

    }

    @Override
    public void onRequestSuccess(int requestType, String result, String message, HttpResult.HttpResultLoadState state, String data) {
        // Only the raw result string is parsed; message, state and data are not used.
        jsonData(result);
    }

    @Override
    public void onRequestFail(int requestType, HttpResult.HttpResultStatus status, HttpResult.HttpResultLoadState state, String message) {
        // A failed request only shows the message; the stored update flag keeps its previous
        // value.
        WKToast.show(getBaseContext(), message);
    }

    private AsyncHttpClient client;
    private int force_update = 0;
    private String updataContent;

    /**
     * A missing key or malformed JSON falls into the catch and is only printed, so neither the
     * broadcast nor the flag update happens; a status other than 1 also leaves the flag untouched.
     */
    private void jsonData(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            int code = jsonObject.getInt("status");
            if (code == 1) {
                JSONObject data = jsonObject.getJSONObject("data");
                String version = data.getString("version");
                String url = data.getString("url");
                force_update = data.getInt("force_update");
                updataContent = data.getString("update_content");
                // Parts compare as numbers, not text: server "1.10" against installed "1.9" gives
                // 10 > 9, so 1 and an update is announced.
                if (compareVersion(version, AppUtil.getVersionName(this)) > 0) {
                    // Only the url travels in the message; content and force flag are read from
                    // the fields when the handler runs.
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = url;
                    handler.sendMessage(msg);
                    sessionManager.setIs_Update(true);
                } else {
                    sessionManager.setIs_Update(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks both dot-separated versions to the longer length, treating a missing part as 0, and
     * returns 1, -1 or 0 at the first differing part. Example: "1.2" vs "1.2.0" gives 0, "2.0.1"
     * vs "2.0" gives 1.
     */
    public static int compareVersion(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            long x = i < pa.length ? versionPart(pa[i]) : 0;
            long y = i < pb.length ? versionPart(pb[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * Keeps only the leading run of digits, since the regex cuts from the first non-digit to the
     * end: "3-beta" gives 3 and "rc1" gives "" and so 0. A digit run too long for a long fails to
     * parse and ranks as Long.MAX_VALUE.
     */
    private static long versionPart(String s) {
        String digits = s.trim().replaceAll("\\D.*", "");
        if (digits.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, so
     * handleMessage runs there and not on the IntentService worker.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is acted on; other codes are ignored.
            switch (msg.what) {
                case 1:
                    Intent intent = new Intent();
                    // Receivers must listen for action "updata" and read the extras "url",
                    // "updataContent" and "force_update".
                    intent.setAction("updata");
                    intent.putExtra("url", (String) msg.obj);
                    intent.putExtra("updataContent", updataContent);
                    intent.putExtra("force_update", force_update);
                    sendBroadcast(intent);
                    break;
            }
        }
    };

}
