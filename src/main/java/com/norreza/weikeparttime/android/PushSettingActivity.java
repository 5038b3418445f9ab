/*
 * Shows a page of five push-notification toggles: a master switch and four per-category switches.
 * On opening it queries the server for the current settings (request code 2) and draws them
 * through applySettings. Each tap flips a toggle on screen at once and sends the new value with
 * request code 1. The base class delivers replies to onRequestSuccess or onRequestFail, which
 * confirm the change, cascade a confirmed master change to all rows, or revert the tap through
 * undoSwitch. The fields selectedIndex and switchValue carry the last tap from onClick to those
 * reply handlers, so only one change is tracked at a time.
 */
package com.norreza.weikeparttime.android;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.service.PushStarter;

import org.json.JSONObject;

public class PushSettingActivity extends BaseAsyncActivity implements View.OnClickListener {
    /**
     * Images and rows pair by position: zero is the master switch, and one to four match the
     * is_sys_w, is_task, is_person_w and is_active fields read in applySettings.
     */
    private ImageView zeroImg, oneImg, twoImg, threeImg, fourImg;
    private RelativeLayout zeroLayout, oneLayout, twoLayout, threeLayout, fourLayout;
    private WkRelativeLayout stateLayout;
    private SharedManager sharedManager;
    /**
     * switchValue is the value sent for the last tap, "1" for on and "2" for off; undoSwitch and
     * the code 1 success branch both read it.
     */
    private String switchValue = "", activePushEnabled;


    /**
     * These flags mirror the images and start true, so every toggle counts as on until the query
     * reply arrives; onClick flips them before the server answers.
     */
    private boolean zeroOn = true, oneOn = true, twoOn = true, threeOn = true, fourOn = true;
    private String sysPushEnabled = "", taskPushEnabled = "", personPushEnabled = "", allPushEnabled = "";//推送接收设置(1:是,2:否)
    /**
     * Index of the last tapped toggle, 0 for master and 1 to 4 for the rest; it is sent to the
     * server as the setting to change and tells the reply handlers which toggle to revert or
     * whether to cascade.
     */
    private int selectedIndex = 0;

    @Override
    protected void singleLogin() {//单用户登录时
        // Makes the same initPush call with an empty alias as the branch that runs when the master
        // switch is turned off.
        PushStarter.initPush(this, "");
    }

    @Override
    protected int setContentView() {
        return R.layout.layout_pushsetting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        sharedManager = SharedManager.getInstance(this);
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.pushsetting));
        stateLayout = (WkRelativeLayout) findViewById(R.id.layout);
        zeroLayout = (RelativeLayout) findViewById(R.id.click_zero);
        oneLayout = (RelativeLayout) findViewById(R.id.click_one);
        twoLayout = (RelativeLayout) findViewById(R.id.click_two);
        threeLayout = (RelativeLayout) findViewById(R.id.click_three);
        fourLayout = (RelativeLayout) findViewById(R.id.click_four);

        zeroLayout.setOnClickListener(this);
        oneLayout.setOnClickListener(this);
        twoLayout.setOnClickListener(this);
        threeLayout.setOnClickListener(this);
        fourLayout.setOnClickListener(this);

        zeroImg = (ImageView) findViewById(R.id.zero_img);
        oneImg = (ImageView) findViewById(R.id.one_img);
        twoImg = (ImageView) findViewById(R.id.two_img);
        threeImg = (ImageView) findViewById(R.id.three_img);
        fourImg = (ImageView) findViewById(R.id.four_img);
        // The query is started only after every view is found, because its reply writes into the
        // images and stateLayout.
        requestSettings();

    }

    @Override
    public void onRequestSuccess(int requestCode, String data, String method, HttpResult.HttpResultLoadState error_code, String msg) {
        //成功方法回调
        int status = JsonUtil.getSatus(data);
        String msgs = JsonUtil.getMsg(data);
        dissprogressDialog();

        // Request code 1 is a change sent by submitSetting; request code 2 is the query sent by
        // requestSettings.
        if (status == 1) {
            switch (requestCode) {
                case 1://设置通知
                    // Only the master toggle cascades; a confirmed change to rows 1 to 4 needs no
                    // more work, since onClick already drew it.
                    if (selectedIndex == 0) {
                        // Example: the master was on, so the tap set zeroOn false and switchValue
                        // "2"; on success this branch turns all five off, locks rows 1 to 4 and
                        // clears the push alias.
                        if (switchValue.equals("2")) {
                            //全选开关关闭时,清除推送别名
                            PushStarter.initPush(this, "");
                            zeroImg.setImageResource(R.mipmap.off);
                            oneImg.setImageResource(R.mipmap.off);
                            twoImg.setImageResource(R.mipmap.off);
                            threeImg.setImageResource(R.mipmap.off);
                            fourImg.setImageResource(R.mipmap.off);
                            oneLayout.setClickable(false);
                            twoLayout.setClickable(false);
                            threeLayout.setClickable(false);
                            fourLayout.setClickable(false);
                            zeroOn = false;
                            oneOn = false;
                            twoOn = false;
                            threeOn = false;
                            fourOn = false;
                        } else {
                            //注册推送
                            PushStarter.initPush(this, sharedManager.getUser_Id());
                            zeroImg.setImageResource(R.mipmap.on);
                            oneImg.setImageResource(R.mipmap.on);
                            twoImg.setImageResource(R.mipmap.on);
                            threeImg.setImageResource(R.mipmap.on);
                            fourImg.setImageResource(R.mipmap.on);
                            oneLayout.setClickable(true);
                            twoLayout.setClickable(true);
                            threeLayout.setClickable(true);
                            fourLayout.setClickable(true);
                            zeroOn = true;
                            oneOn = true;
                            twoOn = true;
                            threeOn = true;
                            fourOn = true;
                        }
                    }
                    break;
                case 2:
                    //查询
                    stateLayout.loadSuccess();
                    applySettings(data);
                    break;
            }
        } else {
            // A refused query goes through applySettings, which reads the status again, then shows
            // the server's msg and the failure state.
            if (requestCode == 2) {
                applySettings(data);
                return;
            }
            // The server refused the change, so the flip done in onClick is undone.
            undoSwitch();
            WKToast.show(this, msgs);
        }
    }

    @Override
    public void onRequestFail(int requestCode, HttpResult.HttpResultStatus httpResultStatus, HttpResult.HttpResultLoadState error_code, String info) {
        /**失败方法回调*/
        dissprogressDialog();
        if (requestCode == 2) {
            stateLayout.loadFail();
        } else {
            // A network failure on a change reverts the optimistic flip; unlike a server refusal,
            // no toast is shown.
            undoSwitch();
        }
    }

    private void undoSwitch() {
        // on is the state to restore: if the refused tap tried to turn a toggle off ("2"), it goes
        // back on, and switchValue is flipped to match. Example: the task row was turned off and
        // refused, so twoOn becomes true, its image shows on and switchValue becomes "1". Only the
        // tapped toggle is restored; a refused master change leaves rows 1 to 4 alone, because the
        // cascade runs only on success.
        boolean on = switchValue.equals("2");
        switchValue = on ? "1" : "2";
        int res = on ? R.mipmap.on : R.mipmap.off;
        switch (selectedIndex) {
            case 0:
                zeroOn = on;
                zeroImg.setImageResource(res);
                break;
            case 1:
                oneOn = on;
                oneImg.setImageResource(res);
                break;
            case 2:
                twoOn = on;
                twoImg.setImageResource(res);
                break;
            case 3:
                threeOn = on;
                threeImg.setImageResource(res);
                break;
            case 4:
                fourOn = on;
                fourImg.setImageResource(res);
                break;
        }
    }

    /**
     * Parses the whole response itself; a missing key or bad JSON lands in the catch and shows the
     * failure state.
     */
    private void applySettings(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            int status = obj.getInt("status");
            if (status == 1) {
                stateLayout.loadSuccess();
                JSONObject items = obj.getJSONObject("data");
                allPushEnabled = items.getString("is_all_w");
                sysPushEnabled = items.getString("is_sys_w");
                taskPushEnabled = items.getString("is_task");
                personPushEnabled = items.getString("is_person_w");
                activePushEnabled = items.getString("is_active");
                // A master value of "2" turns all images off and locks rows 1 to 4; any other
                // value turns all images on but leaves clickability unchanged.
                if (allPushEnabled.equals("2")) {
                    zeroImg.setImageResource(R.mipmap.off);
                    oneImg.setImageResource(R.mipmap.off);
                    twoImg.setImageResource(R.mipmap.off);
                    threeImg.setImageResource(R.mipmap.off);
                    fourImg.setImageResource(R.mipmap.off);
                    oneLayout.setClickable(false);
                    twoLayout.setClickable(false);
                    threeLayout.setClickable(false);
                    fourLayout.setClickable(false);
                    //开关关闭,下面按钮置灰
                    zeroOn = false;
                } else {
                    zeroImg.setImageResource(R.mipmap.on);
                    oneImg.setImageResource(R.mipmap.on);
                    twoImg.setImageResource(R.mipmap.on);
                    threeImg.setImageResource(R.mipmap.on);
                    fourImg.setImageResource(R.mipmap.on);
                    zeroOn = true;
                }

                // The per-row checks run after the master block, so each row's image and flag end
                // up following its own field, with "2" meaning off and any other value on.
                if (sysPushEnabled.equals("2")) {
                    oneImg.setImageResource(R.mipmap.off);
                    oneOn = false;
                } else {
                    oneImg.setImageResource(R.mipmap.on);
                    oneOn = true;
                }

                if (taskPushEnabled.equals("2")) {
                    twoImg.setImageResource(R.mipmap.off);
                    twoOn = false;
                } else {
                    twoImg.setImageResource(R.mipmap.on);
                    twoOn = true;
                }

                if (personPushEnabled.equals("2")) {
                    threeImg.setImageResource(R.mipmap.off);
                    threeOn = false;
                } else {
                    threeImg.setImageResource(R.mipmap.on);
                    threeOn = true;
                }

                if (activePushEnabled.equals("2")) {
                    fourImg.setImageResource(R.mipmap.off);
                    fourOn = false;
                } else {
                    fourImg.setImageResource(R.mipmap.on);
                    fourOn = true;
                }
            } else {
                WKToast.show(this, obj.getString("msg"));
                stateLayout.loadFail();
            }
        } catch (Exception e) {
            e.printStackTrace();
            stateLayout.loadFail();
        }
    }

    @Override
    public void onClick(View v) {

        // Each case flips its own flag and image at once and records switchValue; submitSetting
        // below sends the change, and undoSwitch reverts it if the server refuses or the request
        // fails.
        switch (v.getId()) {
            case R.id.click_zero://Android推送全选
                selectedIndex = 0;
                if (zeroOn) {
                    zeroOn = false;
                    switchValue = "2";
                    zeroImg.setImageResource(R.mipmap.off);
                } else {
                    zeroOn = true;
                    switchValue = "1";
                    zeroImg.setImageResource(R.mipmap.on);
                }
                break;
            case R.id.click_one://Android系统推送设置
                selectedIndex = 1;
                if (oneOn) {
                    oneOn = false;
                    switchValue = "2";
                    oneImg.setImageResource(R.mipmap.off);
                } else {
                    oneOn = true;
                    switchValue = "1";
                    oneImg.setImageResource(R.mipmap.on);
                }
                break;
            case R.id.click_two://Android任务推送设置
                selectedIndex = 2;
                if (twoOn) {
                    twoOn = false;
                    switchValue = "2";
                    twoImg.setImageResource(R.mipmap.off);
                } else {
                    switchValue = "1";
                    twoOn = true;
                    twoImg.setImageResource(R.mipmap.on);
                }
                break;
            case R.id.click_three://Android私信推送设置
                selectedIndex = 3;
                if (threeOn) {
                    threeOn = false;
                    switchValue = "2";
                    threeImg.setImageResource(R.mipmap.off);
                } else {
                    switchValue = "1";
                    threeOn = true;
                    threeImg.setImageResource(R.mipmap.on);
                }
                break;
            case R.id.click_four://Android活动推送设置
                selectedIndex = 4;
                if (fourOn) {
                    fourOn = false;
                    switchValue = "2";
                    fourImg.setImageResource(R.mipmap.off);
                } else {
                    switchValue = "1";
                    fourOn = true;
                    fourImg.setImageResource(R.mipmap.on);
                }
                break;
        }
        submitSetting(switchValue);
    }

    private void submitSetting(String sw) {
        String token = sharedManager.getUser_Access_Token();
        // With no access token nothing is sent and no dialog appears, so the flip from onClick
        // stays on screen and is never reverted.
        if (!token.isEmpty()) {
            showLoadingProgressDialog();
            // Request code 1 routes the reply to case 1 of onRequestSuccess or to the undo path;
            // the activity's hashCode is passed along with it.
            ServerApi.pushFilter(sw, selectedIndex, 1, hashCode());
        }
    }

    private void requestSettings() {
        //查看推送设置
        String token = sharedManager.getUser_Access_Token();
        if (!token.isEmpty()) {
            // The loading state stays until onRequestSuccess or onRequestFail resolves it for
            // request code 2.
            stateLayout.loadState();
            ServerApi.pushFilterGet(2, hashCode());
        } else {
            // Without a token the page shows at once with the default all-on toggles, and no query
            // is sent.
            stateLayout.loadSuccess();
        }
    }

}
