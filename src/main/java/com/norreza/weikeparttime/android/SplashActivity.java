/*
 * Runs the launch screen. It records a numeric path from an opening link as a pending task, asks
 * for shortcut, phone, location and storage permissions, and shows a cached ad image if one
 * decodes. After a delay or a tap it moves on to GuideActivity or HomeActivity and finishes. Each
 * way out goes through enterWithoutDebug or enterWithDebug, chosen by readyToEnter, and both end
 * in gotoNextPage. initView sets readyToEnter to true and SplashDebugListener sets it to false,
 * which turns on the debug branch. Ad request results store the downloaded ad's local path in
 * OtherManager for the next loadAdImage call to read.
 */
package com.norreza.weikeparttime.android;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.permission.request.PermissionRequester;
import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.OtherManager;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.cache.SplashManager;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.qrcode.TextUtil;
import com.norreza.epwk_lib.util.GlideImageLoad;
import com.norreza.epwk_lib.util.SBXmBottom;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.myapplication.WkApplication;
import com.norreza.weikeparttime.android.permission.DefaultCallback;
import com.norreza.weikeparttime.android.service.PushStarter;
import com.mcxiaoke.packer.helper.PackerNg;
import com.tencent.stat.StatConfig;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP 欢迎界面
 */
public class SplashActivity extends BaseAsyncActivity implements View.OnClickListener {

    /**
     * Four labels in the same order as the which values 0 to 3 that SplashDebugListener handles.
     */
    private final String[] environmentNames = {"线上环境", "线下环境", "US环境", "开发人员调试模式"};
    private AlphaAnimation fadeAnimation;
    private ImageView splashImage;
    private SharedManager sharedManager;
    SplashManager splashManager;

    /**
     * Remote address of the ad image from the last ad response with flag 1. What OtherManager
     * stores is the local path of the downloaded copy.
     */
    private String adUrl = "";
    ImageView adImage;
    /**
     * Task ids passed to ServerApi and matched in onRequestSuccess and onRequestFail.
     */
    private final int adRequestCode = 100;
    /**
     * SplashDebugListener passes the literal 101 to checkDevice, so this value must stay 101 for
     * that result to reach the token branch.
     */
    private final int tokenRequestCode = 101;
    OtherManager otherManager;
    /**
     * Tag returned by ServerApi.checkDevice and later handed to PushStarter.initPush when no
     * access token is stored. It is null until a checkDevice call has been made.
     */
    String requestTag;
    /**
     * Result of saveDebug as set by SplashDebugListener. When true, enterWithDebug clears all
     * SharedManager data before moving on.
     */
    boolean debugSaved = false;
    /**
     * Set to true by initView and to false by SplashDebugListener. It decides, at every entry
     * point, whether enterWithoutDebug or enterWithDebug runs.
     */
    boolean readyToEnter = false;
    /**
     * Set by a tap on the ad area, so the later timed message from delayHandler does not enter a
     * second time.
     */
    boolean adClicked=false;
    /**
     * Sent to the next page as the "show_ad" extra. It becomes 1 only after a tap on the ad image
     * itself, not on the surrounding ll_ad_home area.
     */
    private int showAdFlag=0;


    @Override
    protected int setContentView() {
        return R.layout.layout_splash;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        SBXmBottom.sb(this);

        splashManager = SplashManager.getInstance(this);
        sharedManager = SharedManager.getInstance(SplashActivity.this);
        otherManager = OtherManager.getInstance(this);
        if (PackerNg.getMarket(this).equals("")) {
        }
        // Any exception from the link handling, including a failed parseInt, is printed and
        // ignored, so a malformed link never stops the splash screen.
        try {
            //通过Intent获取从外部映射的地址
            Intent intent = getIntent();
            //获取跳转协议
            String scheme = intent.getScheme();
            //获取跳转的Url
            Uri uri = intent.getData();
            //类型,一般是请求协议的域名
            String host = "";
            //具体路径
            String path = "";
            //参数
            String query = "";
            //id
            String id = "";
            // uri is null when the activity starts without data, and then no pending values are
            // set.
            if(null !=uri){
                host = uri.getHost();

                //获取请求地址
                String dataString = intent.getDataString();
                id = uri.getQueryParameter("id");
                path = uri.getPath();
                String encodedPath = uri.getEncodedPath();
                query = uri.getQuery();
                // A path such as "/25" gives substring "25" and sets pendingTabIndex = 1,
                // pendingPageIndex = 4, pendingTaskId = 25. A path of "/" or "/abc" makes parseInt
                // throw, and the catch below leaves all three values unchanged.
                if(!TextUtil.isEmpty(path)){
                    String substring = path.substring(1, path.length());
                    if(Integer.parseInt(substring)>0){
                        WkApplication.pendingTabIndex = 1;
                        WkApplication.pendingPageIndex = 4;
                        WkApplication.pendingTaskId = Integer.parseInt(substring);
                    }
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected void initView() {
        sharedManager.setMsgState(0);
        // The ad area stays hidden unless loadAdImage finds a cached ad file that decodes.
        findViewById(R.id.ll_ad_home).setVisibility(View.GONE);
        // The callback gets one Boolean. True creates the shortcut only if the launcher has no
        // entry titled with the app name; false shows a permission toast.
        new PermissionRequester(this)
                .request("com.android.launcher.permission.INSTALL_SHORTCUT",
                        "android.permission.READ_PHONE_STATE","android.permission.ACCESS_FINE_LOCATION","android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe(new DefaultCallback<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            if (!hasShortcut()) {
                                createShortcut();
                            }
                        } else {
                            WKToast.show(getApplicationContext(), getString(R.string.permission_err, "一些应用"));
                        }
                    }
                });

        splashImage = (ImageView) findViewById(R.id.splish_image);
        fadeAnimation = new AlphaAnimation(0.9f, 1.0f);
        fadeAnimation.setDuration(200);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

            }
        });

        // Set before loadAdImage so that the entry it schedules uses enterWithoutDebug, unless a
        // debug choice changes the flag before the delay ends.
        readyToEnter = true;
        // Stores "online" as the environment; a choice handled by SplashDebugListener overwrites
        // it with a test value.
        splashManager.saveDebug("online");
        loadAdImage();

        OtherManager.getInstance(this).setLatitude("");
        OtherManager.getInstance(this).setLongitude("");
    }

    /**
     * Returns the installed versionCode as a decimal string, or "0" if the package info cannot be
     * read. gotoNextPage compares it with the saved version.
     */
    public String getVersionCode() {
        String locVersionCode;
        try {
            PackageInfo pinfo = this.getPackageManager().getPackageInfo(
                    this.getPackageName(), 0);
            locVersionCode = String.valueOf(pinfo.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
            locVersionCode = "0";
        }
        return locVersionCode;
    }


    /**
     * 加载广告
     */
    final void loadAdImage() {
        // Taps on ll_ad_home and img_ad both arrive at onClick, but the image listener is set only
        // when an ad is actually shown.
        findViewById(R.id.ll_ad_home).setOnClickListener(this);
        adImage = (ImageView) findViewById(R.id.img_ad);
        // Delay before entry: 4000 ms when the cached file decodes to a bitmap, 200 ms when the
        // path is empty or the file does not decode.
        int delay = 4000;//有广告时4s后进入下一界面
        String adPath = OtherManager.getInstance(this).getAdUrl();
        if(!TextUtils.isEmpty(adPath)){//有广告
            Bitmap bitMap= BitmapFactory.decodeFile(adPath) ;
            if(bitMap != null){
                adImage.setImageBitmap(bitMap);
                adImage.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_ad_home).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_ad_home).setVisibility(View.VISIBLE);
                delay = 4000;
                adImage.setOnClickListener(this);
            }else{
                delay = 200;
            }
        }else{
            delay = 200;
        }
        // handleMessage ignores the what value, so this message simply triggers entry once the
        // delay has passed.
        delayHandler.sendEmptyMessageDelayed(0,delay);
    }

    /**
     * Looks in the launcher favorites provider for rows whose title equals the app name. Builds
     * below SDK 8 use the older authority, and a null cursor counts as not found.
     */
    private boolean hasShortcut() {
        String url;
        if (android.os.Build.VERSION.SDK_INT < 8) {
            url = "content://com.android.launcher.settings/favorites?notify=true";
        } else {
            url = "content://com.android.launcher2.settings/favorites?notify=true";
        }
        ContentResolver resolver = this.getContentResolver();
        Cursor cursor = resolver.query(Uri.parse(url), new String[]{"title",
                "iconResource"}, "title=?",
                new String[]{getString(R.string.app_name)}, null);

        boolean found = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        if (found) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 创建快捷方式
     */
    private void createShortcut() {

        // Builds the legacy install-shortcut broadcast. "duplicate" is false, and the shortcut
        // launches SplashActivity as a launcher entry.
        Intent shortcutintent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式的标题
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources()
                .getString(R.string.app_name));
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON,
                Intent.ShortcutIconResource.fromContext(
                        getApplicationContext(), R.mipmap.logo));
        // 不允许重复创建
        shortcutintent.putExtra("duplicate", false);
        // 快捷方式的图标
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
                .fromContext(this, R.mipmap.logo);
        shortcutintent
                .putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        // 下次进入的程序入口
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(this, SplashActivity.class);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        sendBroadcast(shortcutintent);
    }

    @Override
    public void onRequestSuccess(int taskId, String info, String desc,
                                 HttpResult.HttpResultLoadState loadState, String tag) {

        switch (taskId) {
            case adRequestCode:
                try {
                    JSONObject adObject = new JSONObject(info);
                    // Only status 1 with flag 1 counts as an ad. Any other status or flag clears
                    // the cached path and enters at once.
                    if (adObject.optInt("status") == 1) {
                        JSONObject adData = adObject.optJSONObject("data");
                        int flag = adData.optInt("flag");

                        if(flag==1){//有广告
                            otherManager.setAdName(adData.optString("ad_name"));
                            otherManager.setAdLink(adData.optString("ad_link"));
                            adUrl = adData.optString("ad_url");
                            //加入延迟
                            delayHandler.sendEmptyMessageDelayed(0, 3000);
                            GlideImageLoad.getSDcardPath(SplashActivity.this, adUrl, new GlideImageLoad.OnImageDownListener() {
                                @Override
                                public void onDownEnd(File resFile) {
                                    // Stores the absolute path of the downloaded file, or "" if
                                    // there is no file, and then enters.
                                    if(null!=resFile && resFile.getAbsolutePath().length()>0){
                                        otherManager.setAdUrl(resFile.getAbsolutePath());
                                    }
                                    else otherManager.setAdUrl("");
                                    if (readyToEnter) enterWithoutDebug();
                                    else enterWithDebug();
                                }
                            });

                        }else{//无广告
                            otherManager.setAdUrl("");
                            if (readyToEnter) enterWithoutDebug();
                            else enterWithDebug();
                        }
                    }else{//无广告
                        otherManager.setAdUrl("");
                        if (readyToEnter) enterWithoutDebug();
                        else enterWithDebug();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            // A successful device check starts push with requestTag only when no access token is
            // stored.
            case tokenRequestCode:
                if (sharedManager.getUser_Access_Token().isEmpty()) {
                    PushStarter.initPush(this, requestTag);
                }
                break;
        }
    }

    @Override
    public void onRequestFail(int taskId, HttpResult.HttpResultStatus status,
                              HttpResult.HttpResultLoadState loadState, String tag) {
        // A failed ad request is treated as no ad: the path is cleared and entry starts.
        if(taskId == adRequestCode){
            otherManager.setAdUrl("");
            if (readyToEnter) enterWithoutDebug();
            else enterWithDebug();
        }

        // Unlike a successful ad response, a failed one also tries the token-less push start.
        if (taskId == tokenRequestCode || taskId ==adRequestCode) {
            if (sharedManager.getUser_Access_Token().isEmpty()) {
                PushStarter.initPush(this, requestTag);
            }
        }
    }

    /**
     * Example: saved version "12" and installed "13" leads to GuideActivity and saves "13", so the
     * next launch goes to HomeActivity. A first launch takes the same guide path.
     */
    private void gotoNextPage() {
        PushStarter.initPush(this, sharedManager.getUser_Id());
        String loc_version = splashManager.loadVersionNum();
        Intent intent;
        if (splashManager.loadIsFistLoading()
                || !loc_version.equals(getVersionCode())) {
            splashManager.saveIsFistLoading(false);
            splashManager.saveVersionNum(getVersionCode());
            // Starts the device check whose tag later feeds PushStarter.initPush.
            requestTag = ServerApi.checkDevice(this, tokenRequestCode, hashCode());
            intent = new Intent();
            intent.setClass(SplashActivity.this, GuideActivity.class);
            intent.putExtra("show_ad",showAdFlag);
            startActivity(intent);
        }else {
            intent = new Intent();
            intent.setClass(SplashActivity.this, HomeActivity.class);
            intent.putExtra("show_ad",showAdFlag);
            startActivity(intent);
        }

        // Finishing removes the splash screen from the back stack once the next page has started.
        SplashActivity.this.finish();
    }

    /**
     * Debug entry: clears stored data if a debug choice was saved, starts push when no token
     * exists, and turns on StatConfig debug before gotoNextPage.
     */
    private void enterWithDebug() {
        if (debugSaved) sharedManager.cleanAll();
        if (sharedManager.getUser_Access_Token().isEmpty()) {
            PushStarter.initPush(this, requestTag);
        }
        StatConfig.setDebugEnable(true);
        gotoNextPage();

    }

    private void enterWithoutDebug() {
        StatConfig.setDebugEnable(false);
        gotoNextPage();
    }

    /**
     * Created during activity construction, so messages run on the main thread. Any message enters
     * unless the ad was already tapped.
     */
    private Handler delayHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(!adClicked){
                if (readyToEnter) enterWithoutDebug();
                else enterWithDebug();
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // JPush is told about resume and pause in pairs with the activity lifecycle.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Drops pending timed entry messages, so none can start a next page after the activity is
        // destroyed.
        delayHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_ad_home:
                adClicked = true;
                if (readyToEnter) enterWithoutDebug();
                else enterWithDebug();
                break;
            // Unlike a tap on ll_ad_home, this marks the ad as opened, so the next page gets
            // show_ad 1.
            case R.id.img_ad:
                adClicked = true;
                showAdFlag = 1;
                if (readyToEnter) enterWithoutDebug();
                else enterWithDebug();
                break;

        }
    }
}
