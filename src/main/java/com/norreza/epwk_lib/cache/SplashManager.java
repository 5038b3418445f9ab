package com.norreza.epwk_lib.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Start-up settings in their own SharedPreferences file: the environment key chosen on the splash
 * screen, the first-start flag and the version seen last. The root URL of each environment is a
 * setting shipped with the app, the asset root_urls.properties (one "key=url" line per
 * environment key; each URL ends with '/', since callers append "m.php?do=...").
 */
public class SplashManager {

    private static SplashManager instance = null;
    public String PREFS_NAME = "splash.info";
    public SharedPreferences settings;

    private static final String ROOT_URLS_ASSET = "root_urls.properties";

    private static final String DEBUG_KEY = "DEBUG";//环境：online / test_online / test_un_online / test_us / test_host
    private static final String IS_FIRST_LOADING_KEY = "IS_FIRST_LOADING";//是否第一次启动
    private static final String VERSION_NUM_KEY = "VERSION_NUM";//上次启动的版本号

    private Context mContext;
    /**
     * Read from the asset on the first loadRootUrl call.
     */
    private Properties rootUrls;

    private SplashManager(Context context) {
        mContext = context;
        settings = mContext.getSharedPreferences(PREFS_NAME, 0);
    }

    public static SplashManager getInstance(Context context) {
        if (instance == null) {
            instance = new SplashManager(context);
        }
        return instance;
    }

    /**
     * Returns the commit result: true when the key was written to disk.
     */
    public boolean saveDebug(String debug) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(DEBUG_KEY, debug);
        return editor.commit();
    }

    public String loadDebug() {
        return settings.getString(DEBUG_KEY, "online");
    }

    public void saveIsFistLoading(boolean isFirst) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(IS_FIRST_LOADING_KEY, isFirst);
        editor.commit();
    }

    public boolean loadIsFistLoading() {
        return settings.getBoolean(IS_FIRST_LOADING_KEY, true);
    }

    public void saveVersionNum(String versionNum) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(VERSION_NUM_KEY, versionNum);
        editor.commit();
    }

    public String loadVersionNum() {
        return settings.getString(VERSION_NUM_KEY, "");
    }

    /**
     * The root URL for the saved environment key, e.g. "http://host:port/". null when the asset
     * has no line for that key.
     */
    public String loadRootUrl() {
        if (rootUrls == null) {
            Properties properties = new Properties();
            try {
                InputStream in = mContext.getAssets().open(ROOT_URLS_ASSET);
                try {
                    properties.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            rootUrls = properties;
        }
        return rootUrls.getProperty(loadDebug());
    }
}
