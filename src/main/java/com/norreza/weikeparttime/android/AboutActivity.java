/*
 * Settings screen that offers an update check, cache cleaning, push settings, feedback, a support
 * call, an about page, download of a companion app and logout, all dispatched from onClick.
 * Network calls carry request codes that onRequestSuccess and onRequestFail switch on: 1 for the
 * version check and 123 for logout. Cache cleaning runs on a worker thread and reports back
 * through handler message 1, which hides the progress dialog. forceUpdate is set by checkUpdate
 * and read when UpdateService is started and when an update dialog is cancelled, so its value
 * depends on whether a version check ran first.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.permission.request.PermissionRequester;
import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.model.UpdateModel;
import com.norreza.epwk_lib.myapplication.BaseApplication;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.service.CheckVersionService;
import com.norreza.epwk_lib.service.UpdateService;
import com.norreza.epwk_lib.util.AppUtil;
import com.norreza.epwk_lib.util.DeviceUtil;
import com.norreza.epwk_lib.util.SDCardPaths;
import com.norreza.epwk_lib.util.SDCardUtil;
import com.norreza.epwk_lib.widget.EpDialog;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.parse.UpdateParser;
import com.norreza.weikeparttime.android.permission.DefaultCallback;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.io.File;

import org.json.JSONObject;

/**
 * App设置页面
 * <p>
 * 0-没有强制升级，1-强制升级
 */

public class AboutActivity extends BaseAsyncActivity implements View.OnClickListener {
    private RelativeLayout guzhuButton;
    /**
     * Force-update flag from the last version check; it stays 0 until checkUpdate parses a
     * response.
     */
    private int forceUpdate = 0;
    private TextView versionView;
    private TextView myVersionView;

    /**
     * These hold the favorite-reminder preferences across logout, because sharedManager.clean()
     * erases them.
     */
    private int favoriteRemainSetting;
    private String favoriteRemainTaskEventString;

    private SharedManager sharedManager;

    @Override
    protected int setContentView() {
        return R.layout.layout_about;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        sharedManager = SharedManager.getInstance(AboutActivity.this);
    }

    @Override
    protected void initView() {


        setTitleText(getString(R.string.user_setting));

        versionView = (TextView) findViewById(R.id.version);
        myVersionView = (TextView) findViewById(R.id.my_version);
        versionView.setText(AppUtil.getAppName(this) + " " + AppUtil.getVersionName(this));

        // 检查更新
        findViewById(R.id.btn_about_update).setOnClickListener(this);
        // 清除缓存
        findViewById(R.id.btn_about_clean).setOnClickListener(this);
        // 意见反馈
        findViewById(R.id.btn_about_feedback).setOnClickListener(this);
        // 联系我们
        findViewById(R.id.btn_about_contact).setOnClickListener(this);
        // 关于应用
        findViewById(R.id.btn_about_app).setOnClickListener(this);

        findViewById(R.id.btn_about_push).setOnClickListener(this);

        // The logout button is hidden when the stored access token is an empty string.
        if (sharedManager.getUser_Access_Token().equals("")) {
            findViewById(R.id.btn_logout).setVisibility(View.GONE);
        }
        guzhuButton = (RelativeLayout) findViewById(R.id.btn_about_guzhu);
        guzhuButton.setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);

        // Shows the result cached by the most recent checkUpdate, not the result of a live check.
        if (!sharedManager.getIs_Update()) {
            myVersionView.setText(getString(R.string.best));
        } else {
            myVersionView.setText(getString(R.string.need_update));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_about_update:
                // Request code 1 is the one onRequestSuccess routes to checkUpdate.
                ServerApi.checkVersion(this, 1, hashCode());
                break;
            case R.id.btn_about_clean:
                showLoadingProgressDialog();
                // Files are deleted off the UI thread; the completion message is handled on the
                // thread the handler belongs to.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SDCardUtil.cleanFiles(AboutActivity.this);
                        SDCardUtil.cleanExternalCache(AboutActivity.this);
                        SDCardUtil.deleteFilesByDirectory(new File(SDCardPaths.FILEPATH));
                        SDCardUtil.deleteFilesByDirectory(new File(SDCardPaths.FOLDERNAME));
                        Message highMsg = new Message();
                        highMsg.what = 1;
                        // what = 1 is the only value the handler acts on; it closes the progress
                        // dialog shown above.
                        handler.sendMessage(highMsg);

                    }
                }).start();
                break;
            case R.id.btn_about_push:
                Intent intent = new Intent();
                intent.setClass(this, PushSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_about_feedback: {
                Intent intent2 = new Intent();
                intent2.setClass(AboutActivity.this, FeedBackActivity.class);
                startActivity(intent2);
            }
            break;
            case R.id.btn_about_contact:
                // 联系我们
                DeviceUtil.callphone(this, null, getString(R.string.service_phone_num));
                break;
            case R.id.btn_about_app: {
                Intent intent1 = new Intent(AboutActivity.this,
                        AboutAppActivity.class);
                startActivity(intent1);
            }
            break;
            case R.id.btn_about_guzhu:
                // On confirm, UpdateService downloads the companion app from the URL kept in
                // sharedManager and gets the current forceUpdate, which is 0 unless a version
                // check has run on this screen.
                EpDialog dialog_gz = new EpDialog(AboutActivity.this, getString(R.string.gz_tishi), getString
                        (R.string.gz_note),
                        getString(R.string.lib_ok), new EpDialog.CommonDialogListener() {
                    @Override
                    public void ok() {
                        Intent intent = new Intent(AboutActivity.this,
                                UpdateService.class);
                        //app下载地址
                        intent.putExtra("appurl", sharedManager.getIs_Update_GuZhu());
                        //app图标
                        intent.putExtra("logo", R.mipmap.gz_logo);
                        //app名字
                        intent.putExtra("appname", getString(R.string.about_gzb));
                        //app备份目录
                        intent.putExtra("dirname", "gzApp");
                        intent.putExtra("force_update", forceUpdate);
                        startService(intent);
                    }

                    @Override
                    public void cancel(EpDialog epDialog) {
                    }
                });
                dialog_gz.show();
                break;
            case R.id.btn_logout:
                showLoadingProgressDialog();
                // The preferences are read before the request because both outcome paths wipe
                // sharedManager and then write these values back.
                favoriteRemainSetting = sharedManager.get_favorite_remain_setting();
                favoriteRemainTaskEventString = sharedManager.get_favorite_remain_taskid_eventid_string();
                // Request code 123 routes both outcomes to the logout branches below.
                ServerApi.logout(this, sharedManager.getUser_Access_Token(), 123, hashCode());

                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(int code, String result, String url, HttpResult.HttpResultLoadState resultState, String s2) {
        // The progress dialog is dismissed first for every request code.
        dissprogressDialog();
        switch (code) {
            case 1:
                checkUpdate(result);
                break;
            case 123:
                // Push is registered again with the device id only if READ_PHONE_STATE is granted;
                // otherwise a toast reports the missing permission.
                final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                new PermissionRequester(this)
                        .request(new String[]{"android.permission.READ_PHONE_STATE"})
                        .subscribe(new DefaultCallback<Boolean>() {
                            @Override
                            public void onNext(Boolean aBoolean) {
                                if (aBoolean)
                                    PushStarter.initPush(AboutActivity.this, telephonyManager.getDeviceId());
                                else
                                    WKToast.show(AboutActivity.this, getString(R.string.permission_err, "手机状态"));
                            }
                        });

                // Stored data is wiped, the saved favorite-reminder settings are written back, and
                // result code 123 is returned to the starting activity before this screen closes.
                sharedManager.clean();
                sharedManager.set_favorite_remain_setting(favoriteRemainSetting);
                sharedManager.set_favorite_remain_taskid_eventid_string(favoriteRemainTaskEventString);
                setResult(123);
                finish();
                break;
        }
    }

    @Override
    public void onRequestFail(int code, HttpResult.HttpResultStatus statusCode, HttpResult.HttpResultLoadState resultState, String s2) {
        dissprogressDialog();
        switch (code) {
            case 123:
                // A failed logout request still clears local data exactly as success does.
                sharedManager.clean();
                sharedManager.set_favorite_remain_setting(favoriteRemainSetting);
                sharedManager.set_favorite_remain_taskid_eventid_string(favoriteRemainTaskEventString);
                setResult(123);
                finish();
                break;
        }
    }

    /**
     * Acts only on status 1, and any other status does nothing. A parse error or missing key is
     * printed and swallowed, and the cached update flag is left unchanged.
     */
    private void checkUpdate(String r) {
        try {
            JSONObject object = new JSONObject(r);
            if (object.getInt("status") == 1) {//请求成功
                JSONObject data = object.getJSONObject("data");

                UpdateModel updateModel = UpdateParser.parseUpdate(data);
                forceUpdate = updateModel.getForce_update();
                // A result above 0 takes the update branch: the download dialog is shown and the
                // cached flag is set, and initView later displays that flag as an update being
                // needed.
                if (CheckVersionService.compareVersion(data.getString("version"), AppUtil.getVersionName(this)) > 0) {//需要更新
                    showUpdateDialog(updateModel.getUrl(), updateModel.getUpdate_content());
                    sharedManager.setIs_Update(true);
                } else {//已经是最新版
                    sharedManager.setIs_Update(false);
                    WKToast.show(this, getString(R.string.best));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showUpdateDialog(final String url, String updateContent) {
        EpDialog dialog = new EpDialog(AboutActivity.this, getString(R.string.about_update), updateContent,
                getString(R.string.down), 1, new EpDialog.CommonDialogListener() {
            @Override
            public void ok() {
                Intent intent = new Intent(AboutActivity.this, UpdateService.class);
                //app下载地址
                intent.putExtra("appurl", url);
                //app图标
                intent.putExtra("logo", R.mipmap.logo);
                //app名字
                intent.putExtra("appname", AppUtil.getAppName(AboutActivity.this));
                //app备份目录
                intent.putExtra("dirname", "wkApp");
                intent.putExtra("force_update", forceUpdate);
                startService(intent);
            }

            @Override
            public void cancel(EpDialog epDialog) {
                // Cancelling while forceUpdate is above 0 kills the app, so a forced update cannot
                // be skipped.
                if (forceUpdate > 0) {
                    BaseApplication.getInstance().KillApp();
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void singleLogin() {
        // Push is restarted here with an empty device id, unlike the logout path, which uses the
        // phone's id.
        PushStarter.initPush(this, "");
    }

    /**
     * The handler is created during activity construction on the main thread, so handleMessage
     * runs there and can touch views.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dissprogressDialog();
                    WKToast.show(AboutActivity.this, getString(R.string.clean_success));
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
