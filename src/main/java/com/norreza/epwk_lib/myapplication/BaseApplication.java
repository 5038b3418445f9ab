/*
 * Keeps the running Application as a process-wide instance and prepares shared services when the
 * process starts. onCreate records version and device details, then creates the static
 * SharedManager, SplashManager and AsyncHttpClient. The static request helpers depend on those
 * objects, so they throw NullPointerException if called before onCreate. asyncPost and
 * asyncUploadPost add the root URL to a relative path and append common parameters before handing
 * the request to the client. The class also tracks open activities by simple class name so it can
 * finish them in bulk. It copies a bundled city database out of assets the first time that
 * database is requested.
 */
package com.norreza.epwk_lib.myapplication;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import com.a.a.b.e;
import com.a.a.e.a.b_2;
import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.cache.SplashManager;
import com.norreza.epwk_lib.database.CityDB;
import com.norreza.epwk_lib.lib_interface.OnLoadServiceTimeListener;
import com.norreza.epwk_lib.net.AsyncHttpClient;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.uc.UCenter;
import com.norreza.epwk_lib.util.AppUtil;
import com.norreza.epwk_lib.util.ChannelUtil;
import com.norreza.epwk_lib.util.DeviceUtil;
import com.norreza.epwk_lib.util.L;
import com.norreza.epwk_lib.util.SDCardPaths;
import com.mob.a_2;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.stat.StatConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.litepal.LitePalApplication;

public abstract class BaseApplication extends Application {

    /**
     * Assigned at the start of onCreate, so getInstance returns null until the Application has
     * been created.
     */
    private static BaseApplication application = null;

    public static BaseApplication getInstance() {
        return application;
    }

    private static AsyncHttpClient client;
    private static SplashManager splashManager;
    private static UCenter uCenter;
    private static SharedManager sharedManager;

    /**
     * Last field of the "source" request parameter: "e" when isEmployer is true, "w" otherwise.
     */
    private static String source = "e";

    private boolean isEmployer = true;
    private CityDB mCityDB;
    /**
     * Keyed by simple class name, so registering a second activity of the same class replaces the
     * earlier entry. LinkedHashMap keeps the registration order for the bulk finish loops.
     */
    private LinkedHashMap<String, Activity> activityMap;
    private static int versionCode;
    private static String versionName;
    private static String deviceBrand;
    private static String deviceModel;
    /**
     * Stays "-1" until onCreate reads the real OS release.
     */
    private static String osVersion = "-1";


    public interface EventHandler {
        void onCityComplite();

        void onNetChange();
    }

    /**
     * Handlers that netChangeReceiver notifies in list order on each connectivity-change
     * broadcast.
     */
    public static ArrayList<EventHandler> mListeners = new ArrayList<EventHandler>();

    //BroadcastReceiver netchange监听常量
    private static String NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    @Override
    public void onCreate() {
        // Set before super.onCreate so any code reached during the rest of initialization can
        // already call getInstance.
        application = this;
        super.onCreate();
        StatConfig.setInstallChannel(ChannelUtil.getChannel(this, "norreza"));
        // LitePal must be initialized before DataSupport models such as SearchHistory are saved or
        // queried.
        LitePalApplication.initialize(this);
        a_2.a(this, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        versionCode = AppUtil.getVersionCode(this);
        versionName = AppUtil.getVersionName(this);
        deviceModel = DeviceUtil.getDeviceModel();
        deviceBrand = DeviceUtil.getDeviceBrand();
        osVersion = DeviceUtil.getOsBuildVersionRelease();
        // These three statics feed getUrl, addPublicParam and the static request helpers.
        sharedManager = SharedManager.getInstance(this);
        splashManager = SplashManager.getInstance(this);
        activityMap = new LinkedHashMap<>();
        client = AsyncHttpClient.getInstance(this);
        com.a.a.a_2.a(this);
        // An exception from the network-library setup or crash-report setup is only printed, and
        // onCreate carries on to create the folders and pick the source.
        try {
            com.a.a.a_2.a().c("OkGo")
                    .c(60000)
                    .a(60000)
                    .b(60000)
                    .a(e.NO_CACHE)
                    .a(new InputStream[0])
                    .a(-1L)
                    .a(new b_2());

            CrashReport.initCrashReport(getApplicationContext(), getString(R.string.bugly_appid), false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Creates the storage folders when missing; the result of mkdirs is not checked.
        File f = new File(SDCardPaths.FILEPATH);
        if (!f.exists()) {
            f.mkdirs();
        }
        File folderName = new File(SDCardPaths.FOLDERNAME);
        if (!folderName.exists()) {
            folderName.mkdirs();
        }
        // The source is chosen only here, so a later setIsEmployer call changes isEmployer() but
        // not the "source" value sent with requests.
        if (isEmployer) {
            source = "e";
        } else {
            source = "w";
        }

    }

    /**
     * For LoginActivity, any registered instance is finished before the new one replaces it, so
     * only one login screen stays open. For other classes, the older instance is only dropped from
     * the map and is not finished.
     */
    public void addActivity(Activity activity) {
        if (activity == null) {
            L.e("activity null");
        }
        String name = activity.getClass().getSimpleName();
        if (name.equals("LoginActivity")) {
            if (activityMap.containsKey(name)) {
                activityMap.get(name).finish();
            }
        }
        activityMap.put(name, activity);
    }

    public void goToHomeActivity() {


        // Finishes every tracked activity except the one registered as "HomeActivity". The entries
        // stay in the map.
        for (Map.Entry<String, Activity> entry : activityMap.entrySet()) {
            if (!entry.getKey().equals("HomeActivity")) {
                entry.getValue().finish();
            }
        }

    }

    public void KillApp() {

        // Finishes every tracked activity, then kills this app's own process.
        for (Map.Entry<String, Activity> entry : activityMap.entrySet()) {

            entry.getValue().finish();
        }
        int pid = android.os.Process.myPid();
        if (pid != 0) {
            android.os.Process.killProcess(pid); // 任务管理器中退出程序
        }
    }

    public void setIsEmployer(boolean employer) {
        isEmployer = employer;
    }

    public boolean isEmployer() {
        return isEmployer;
    }

    /**
     * Sent as the "symbol" parameter on every request built by addPublicParam. It defaults to "1",
     * and subclasses can change it through setUrl_var.
     */
    private static String url_var = "1";

    protected void setUrl_var(String var) {
        url_var = var;
    }

    /**
     * Synchronized lazy creation, so concurrent first callers share one CityDB instance.
     */
    public synchronized CityDB getCityDB() {
        if (mCityDB == null) {
            mCityDB = openCityDB();
        }
        return mCityDB;
    }

    /**
     * Copies the database from assets into the app data directory on first use. On an IOException
     * the partial file is deleted and the process exits, so the next launch copies from scratch.
     */
    private CityDB openCityDB() {

        // The app's data directory, "/data/data/<package>/address.db" on a device.
        String dbfile = getApplicationInfo().dataDir + File.separator + CityDB.CITY_DB_NAME;
        File file = new File(dbfile);
        if (!file.exists()) {
            try {
                InputStream inputStream = getAssets().open(CityDB.CITY_DB_NAME);
                FileOutputStream stream = new FileOutputStream(file);
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = inputStream.read(buffer)) != -1) {
                    stream.write(buffer, 0, len);
                    stream.flush();
                }
                stream.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
                System.exit(0);
            }
        }
        // An existing file is opened as it is, with no check of its contents.
        return new CityDB(this, dbfile);
    }

    // 添加网络连接回调
    public static void addOnLoadResultListener(AsyncHttpClient.OnLoadResultListener listener, int hashCode) {
        client.addOnLoadResultListener(listener, hashCode);
    }

    public static void removeLoadResultListener(AsyncHttpClient.OnLoadResultListener listener) {
        client.removeLoadResultListener(listener);
    }

    public static void stopInHashcodeClient(int hashCode) {
        client.stopInHashcodeClient(hashCode);
    }

    // 停止连接
    public static void stopClient(long clientId) {
        client.stopClient(clientId);
    }

    // 异步连接的方法 tag 默认为 “”
    public static void asyncPost(String url, HashMap<String, String> params, int id, int hashCode)
            throws Exception {
        asyncPost(url, params, id, hashCode, null, "");
    }

    // 异步连接的方法
    public static void asyncPost(String url, HashMap<String, String> params, int id, int hashCode,
                                 HttpResult.HttpResultLoadState load_status, String tag) throws Exception {

        // Requests need a positive id; the exception is thrown before anything is queued on the
        // client.
        if (id <= 0) {
            throw new Exception("id必须大于0");
        }

        // addPublicParam writes into the caller's map, so params holds the extra keys after this
        // call.
        client.asyncPost(getUrl(url), addPublicParam(params), id, hashCode, load_status, tag);

    }

    public static void asyncUploadPost(String url, HashMap<String, String> params,
                                       HashMap<String, String> files, int id, int hashCode) throws Exception {

        if (id <= 0) {
            throw new Exception("id必须大于0");
        }

        client.asyncUploadPost(getUrl(url), addPublicParam(params), files, id, hashCode);

    }

    public static void downloadFile(String url, String savePath, String fileName, String tag,
                                    AsyncHttpClient.OnDownloadProgressListener listener) {
        client.asyncDownload(url, savePath, fileName, tag, listener);
    }

    /**
     * Replaces the client's single listener, so any earlier setOnLoadResultListener listener stops
     * receiving results. The listener gets "msg" as a long only when the JSON "status" is 1. A
     * non-success result, any other status or a parse error calls onFaile, and a null listener
     * ignores the result.
     */
    public static void loadServiceTime(final OnLoadServiceTimeListener listener) {

        client.setOnLoadResultListener(new AsyncHttpClient.OnLoadResultListener() {

            @Override
            public void onRequestSuccess(int requestCode, String unCoderData, String enCoderDate,
                                         HttpResult.HttpResultLoadState load_status, String tag) {

            }

            @Override
            public void onRequestFail(int requestCode, HttpResult.HttpResultStatus status,
                                      HttpResult.HttpResultLoadState load_status, String log) {

            }

            @Override
            public void loadResult(HttpResult result) {

                if (listener == null) {
                    return;
                }

                if (result.getStatus() == HttpResult.HttpResultStatus.SUCCESS) {
                    String unCoderData = result.getUnCoderData();
                    try {
                        JSONObject jsonObject = new JSONObject(unCoderData);
                        if (jsonObject.getInt("status") == 1) {
                            listener.onSuccess(jsonObject.getLong("msg"));
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                listener.onFaile();
            }
        });
        // Uses hashCode 0 because the client's handler sends results with code 0 to the single
        // listener installed above.
        client.asyncGet(getUrl("m.php?do=gettime"), 0);

    }

    /**
     * Concatenates the loaded root URL and the relative path as they are, with no separator added.
     */
    private static String getUrl(String url) {
        return splashManager.loadRootUrl() + url;
    }

    /**
     * Mutates and returns the caller's map, overwriting any existing keys with the same names. For
     * example, "source" becomes "Android,<versionName>,<brand>,<model>,<osVersion>,e" for an
     * employer. "debug"="1" is added only when the stored debug value equals "test_online".
     */
    private static HashMap<String, String> addPublicParam(HashMap<String, String> params) {

        params.put("appver", String.valueOf(versionCode));
        params.put("symbol", url_var);
        params.put("access_token", sharedManager.getUser_Access_Token());
        // add用户设备信息
        params.put("source", "Android" + "," + versionName + "," + deviceBrand
                + "," + deviceModel + "," + osVersion + "," + source);

        if (splashManager.loadDebug().equals("test_online")) {
            params.put("debug", "1");
        }
        return params;
    }

    /**
     * Joins the entries as "&key=value" and appends appver, then removes the leading '&'. For
     * example, {a=1} with versionCode 12 gives "a=1&appver=12". The joined string is encoded and
     * sent as the single pair "ep_variable". The entry order follows HashMap iteration and is not
     * fixed.
     */
    private static ArrayList<BasicNameValuePair> auth(HashMap<String, String> params) {

        if (uCenter == null) {
            uCenter = UCenter.getInstance(application);
        }

        StringBuffer sb = new StringBuffer();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append("&");
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
        }

        sb.append("&appver=");
        sb.append(versionCode);

        if (splashManager.loadDebug().equals("test_online")) {
            sb.append("&debug=1");
        }

        sb.deleteCharAt(0);

        ArrayList<BasicNameValuePair> newParams = new ArrayList<BasicNameValuePair>();
        newParams.add(new BasicNameValuePair("ep_variable", uCenter.encode(sb.toString())));

        return newParams;
    }

    /**
     * Calls onNetChange on every registered handler when the broadcast action is the
     * connectivity-change action.
     */
    BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action.equals(NET_CHANGE_ACTION)) {
                if (mListeners.size() > 0) {
                    for (EventHandler handler : mListeners) {
                        handler.onNetChange();
                    }
                }
            }
        }
    };

    /**
     * MultiDex must be installed here, before onCreate, so that classes in secondary dex files can
     * load during startup.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


}
