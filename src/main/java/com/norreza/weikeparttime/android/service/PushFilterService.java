package com.norreza.weikeparttime.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.myapplication.BaseApplication;
import com.norreza.epwk_lib.net.AsyncHttpClient;
import com.norreza.epwk_lib.net.HttpResult;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Started service that posts a get_push_filter request with the stored access token. On a status-1
 * response it records setJpush and stops. On other responses it retries up to five attempts in
 * total, waiting 500 ms before each retry.
 */
public class PushFilterService extends Service implements AsyncHttpClient.OnLoadResultListener {
    private SharedManager sharedManager;
    private String accessToken;
    /**
     * Counts requests already sent by this instance; a restarted service starts again at zero.
     */
    private int errNum = 0;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sharedManager = SharedManager.getInstance(this);
        // Registers under hashCode, the same id passed to asyncPost, so responses to this
        // service's requests reach its callbacks.
        BaseApplication.addOnLoadResultListener(this, hashCode());
        accessToken = sharedManager.getUser_Access_Token();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With an empty token no request is made and the service is left running.
        if (!accessToken.equals("")) {
            requestPushFilter();
        }
        // If the process is killed, the system restarts the service and redelivers the last
        // intent.
        return Service.START_REDELIVER_INTENT;
    }

    // 最多请求5次，重试前等待500ms
    private void requestPushFilter(){
        try {
            // Trace: errNum 0 sends at once; errNum 1 to 4 sleeps 500 ms and then sends; the sixth
            // call, with errNum 5, stops the service. The sleep blocks whichever thread runs the
            // callback.
            if (errNum >= 5) {
                stopSelf();
                return;
            } else if (errNum > 0) {
                Thread.sleep(500);
            }
        } catch (Exception e1) {
            stopSelf();
            return;
        }
        errNum++;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("view", "get_push_filter");
        hashMap.put("device_type", "other");
        hashMap.put("access_token", accessToken);
        try {
            BaseApplication.asyncPost("m.php?do=user", hashMap, 1, hashCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handlePushFilterResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            // Only status 1 ends with success; any other status sends another attempt.
            if (json.getInt("status") == 1) {
                json.getInt("data");
                sharedManager.setJpush();
                stopSelf();
            }else{
                requestPushFilter();
            }
        } catch (Exception e) {
            // A malformed body stops the service without retrying.
            stopSelf();
        }
    }

    @Override
    public void loadResult(HttpResult httpResult) {
    }

    @Override
    public void onRequestSuccess(int id, String result, String msg,
                                 HttpResult.HttpResultLoadState resultState, String other) {
        // JsonUtil.getSatus screens the status first, so handlePushFilterResult only sees bodies
        // it reports as 1.
        if (JsonUtil.getSatus(result) == 1) {
            handlePushFilterResult(result);
        }else{
            requestPushFilter();
        }

    }
    @Override
    public void onRequestFail(int id, HttpResult.HttpResultStatus resultStatus, HttpResult.HttpResultLoadState resultState, String other) {

    }
}
