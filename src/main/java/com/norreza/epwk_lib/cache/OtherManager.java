/*
 * Singleton over the "other.info" SharedPreferences file, with setters and getters keyed by the
 * constants below. Each setter opens an editor, puts one value and commits it at once. Each getter
 * returns its default when the key is missing: "" for strings, 0 for numbers.
 */
package com.norreza.epwk_lib.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Other small values kept between runs, in their own SharedPreferences file: the phone and time
 * of the last registration code, the splash ad, the last location, the phone being changed, the
 * industry of the last task opened and whether the online test environment was chosen. Every
 * setter writes with commit().
 */
public class OtherManager {

    /**
     * Built on the first getInstance call and then kept for the process.
     */
    private static OtherManager instance = null;
    /**
     * Public and non-final, but only the constructor reads it, so changing it later doesn't move
     * the file.
     */
    public String PREFS_NAME = "other.info";
    /**
     * Public handle to the same file, so callers can also read it directly.
     */
    public SharedPreferences settings;

    private static final String REGIST_PHONE = "REGIST_PHONE";//注册时提交的手机号
    /**
     * A getRegistTime result of 0 means no time was saved.
     */
    private static final String REGIST_TIME = "REGIST_TIME";//提交注册的时间，毫秒
    private static final String AD_LINK = "AD_LINK";//广告链接（任务id、店铺id或网址）
    private static final String AD_NAME = "AD_NAME";//广告名称
    private static final String AD_URL = "AD_URL";//广告图片的本地路径
    private static final String AD_STATUS = "AD_STATUS";//广告类型：1任务 2店铺 其他网页
    private static final String LATITUDE = "LATITUDE";
    private static final String LONGITUDE = "LONGITUDE";
    private static final String PHONE = "PHONE";//正在修改的手机号
    private static final String INDUS = "INDUS";//行业id
    private static final String IS_TEST_ONLINE = "IS_TEST_ONLINE";//是否线上测试环境：1是 0否

    /**
     * The Context from the first getInstance call; contexts passed to later calls are ignored.
     */
    private Context mContext;

    private OtherManager(Context context) {
        mContext = context;
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        settings = mContext.getSharedPreferences(PREFS_NAME, 0);
    }

    public static OtherManager getInstance(Context context) {
        // Only the first call's context is used, but the file it opens is the same for every
        // caller.
        if (instance == null) {
            instance = new OtherManager(context);
        }
        return instance;
    }

    public void saveRegistPhone(String phone) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(REGIST_PHONE, phone);
        // commit() writes synchronously and returns whether it succeeded; every setter here drops
        // that result.
        editor.commit();
    }

    public String getRegistPhone() {
        return settings.getString(REGIST_PHONE, "");
    }

    public void saveRegistTime(long time) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(REGIST_TIME, time);
        editor.commit();
    }

    public long getRegistTime() {
        // Returns 0 when nothing has been saved.
        return settings.getLong(REGIST_TIME, 0L);
    }

    public void setAdLink(String adLink) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(AD_LINK, adLink);
        editor.commit();
    }

    public String getAdLink() {
        return settings.getString(AD_LINK, "");
    }

    public void setAdName(String adName) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(AD_NAME, adName);
        editor.commit();
    }

    public String getAdName() {
        return settings.getString(AD_NAME, "");
    }

    public void setAdUrl(String adUrl) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(AD_URL, adUrl);
        editor.commit();
    }

    public String getAdUrl() {
        return settings.getString(AD_URL, "");
    }

    public void setAdStatus(int status) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(AD_STATUS, status);
        editor.commit();
    }

    public int getAdStatus() {
        // Returns 0 when no status has been saved.
        return settings.getInt(AD_STATUS, 0);
    }

    /**
     * Coordinates are stored as strings, so the caller chooses the format and parses them back.
     */
    public void setLatitude(String latitude) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(LATITUDE, latitude);
        editor.commit();
    }

    public String getLatitude() {
        return settings.getString(LATITUDE, "");
    }

    public void setLongitude(String longitude) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(LONGITUDE, longitude);
        editor.commit();
    }

    public String getLongitude() {
        return settings.getString(LONGITUDE, "");
    }

    public void set_phone(String phone) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PHONE, phone);
        editor.commit();
    }

    public String get_phone() {
        return settings.getString(PHONE, "");
    }

    public void saveIndus(String indus) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(INDUS, indus);
        editor.commit();
    }

    public String getIndus() {
        return settings.getString(INDUS, "");
    }

    /**
     * Stored as an int, 1 or 0 according to the key's note.
     */
    public void setIs_test_online(int isTestOnline) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(IS_TEST_ONLINE, isTestOnline);
        editor.commit();
    }
}
