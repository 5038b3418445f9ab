/*
 * Binds a phone number to the account after a third-party login by sending an SMS code and then
 * verifying it. The send-code button issues request 100. Its reply stores the send time and a wait
 * length in TimeCountManager and starts a countdown that blocks further sends until it ends. The
 * submit button issues request 101 with phone and code; on success it saves the phone in
 * SharedManager and closes with result code 100, while the no-bind text closes with result code
 * 222. The counting flag and countDownTimer are shared by the click handler, the timer callbacks
 * and onDestroy.
 */
package com.norreza.weikeparttime.android;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.net.HttpResult.HttpResultLoadState;
import com.norreza.epwk_lib.net.HttpResult.HttpResultStatus;
import com.norreza.epwk_lib.util.MyCountDownTimer;
import com.norreza.epwk_lib.util.TimeCountManager;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyLoginActivity extends BaseAsyncActivity implements OnClickListener, MyCountDownTimer.onCountDownTimerListener {
    private EditText phoneEdit, codeEdit;
    private Button sendCodeButton, submitButton;
    private TextView tipsView, noBindView;
    private ImageView iconView;
    private String phone, code;
    /**
     * loginType, read from the "type" extra, indexes these three icons, so it must be 0, 1 or 2 or
     * initView throws.
     */
    private int loginType, iconResIds[] = {R.mipmap.qq_login, R.mipmap.weixin_login,
            R.mipmap.weibo_login};
    private TimeCountManager timeCountManager;
    /**
     * True while a countdown runs; the send-code button ignores clicks meanwhile.
     */
    private boolean counting = false;
    private MyCountDownTimer countDownTimer;
    private SharedManager sharedManager;

    @Override
    protected int setContentView() {
        return R.layout.layout_login_third_party;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        sharedManager = SharedManager.getInstance(this);
        timeCountManager = TimeCountManager.getInstance(this);
        // Defaults to 0, the first icon, when the extra is absent.
        loginType = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.bind_account));
        noBindView = (TextView) findViewById(R.id.tv_no_bind);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        StringBuilder tips = new StringBuilder();
        tips.append(getString(R.string.tips1));
        tips.append("<font color='#099fde'>站内信</font>中,");
        // Html.fromHtml renders the font tag, so that span of the tips shows in the given color.
        tipsView.setText(Html.fromHtml(tips.toString()));
        phoneEdit = (EditText) findViewById(R.id.edit_phone_login);
        codeEdit = (EditText) findViewById(R.id.edit_code_login);
        sendCodeButton = (Button) findViewById(R.id.btn_code_login);
        submitButton = (Button) findViewById(R.id.btn_submit_login);
        iconView = (ImageView) findViewById(R.id.iv_icon_type);
        iconView.setImageResource(iconResIds[loginType]);
        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        noBindView.setOnClickListener(this);
    }

    @Override
    protected void singleLogin() {

    }

    @Override
    public void onRequestSuccess(int requestCode, String data, String msg,
                                 HttpResultLoadState state, String resultOb) {
        dissprogressDialog();
        switch (requestCode) {
            case 100:
                handleSendCodeResult(data);
                break;
            case 101:
                handleBindResult(data);
                break;
        }
    }

    @Override
    public void onRequestFail(int requestCode, HttpResultStatus status,
                              HttpResultLoadState state, String msg) {
        dissprogressDialog();
        WKToast.show(this, msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_code_login:
                // While counting, taps give no feedback at all.
                if (!counting) {
                    phone = phoneEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        WKToast.show(this, getString(R.string.phone_bind_login));
                    } else {
                        requestSendCode(phone, 100, hashCode());
                    }
                }
                break;
            case R.id.btn_submit_login:
                // The phone is reread here, so the bind uses the field's current text and not the
                // value from the last send.
                phone = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    WKToast.show(this, getString(R.string.phone_bind_login));
                } else {
                    code = codeEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        WKToast.show(this, getString(R.string.validate_null));
                    } else {
                        submitBind();
                    }
                }
                break;
            case R.id.tv_no_bind:
                // 222 tells the caller the user chose not to bind.
                setResult(222);
                finish();
                break;
        }
    }

    /**
     * Compares the time elapsed since the saved send time with the saved wait length, which the
     * timer treats as milliseconds. If the wait has not run out, a timer starts for the remainder
     * and ticks each second. For example, with a wait of 60000 sent 15000 ago, a 45000 ms timer
     * starts and the button counts down from about 45. An existing timer is left running, so
     * repeated calls never stack two timers.
     */
    private void restoreCountDown() {
        long accTime = timeCountManager.load_accCodeTime();
        long currentTime = System.currentTimeMillis();
        long loseTime = currentTime - accTime;
        int time = timeCountManager.load_accTimeCount();
        if (loseTime < time) {
            if (countDownTimer == null) {
                sendCodeButton.setBackgroundResource(R.drawable.btn_gray_pressed);
                counting = true;
                countDownTimer = new MyCountDownTimer(time - loseTime, 1000L, this);
                countDownTimer.start();
            }
        } else {
            // If the wait is already over, any timer is cancelled and sending is allowed again.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            counting = false;
        }
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Shows whole seconds left, since the integer division drops the remainder.
        sendCodeButton
                .setText(getString(R.string.phone_sec, String.valueOf(millisUntilFinished / 1000)));
    }

    @Override
    public void onFinish() {
        // Clearing the reference lets the next successful send start a new timer in
        // restoreCountDown.
        counting = false;
        countDownTimer = null;
        sendCodeButton.setBackgroundResource(R.drawable.btn_red_normal);
        sendCodeButton.setText(getString(R.string.regetvalidate));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so its callbacks no longer touch this activity's views after it is
        // destroyed.
        cancelCountDown();
    }

    private void requestSendCode(String phone, int requestCode, int taskId) {
        showLoadingProgressDialog();
        ServerApi.rePhoneCode(phone, requestCode, taskId);
    }

    /**
     * getInt, getString and getJSONObject throw when a key is missing. Any such error is caught
     * and shows a fixed failure message instead of the server text.
     */
    private void handleSendCodeResult(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int status = jsonObject.getInt("status");
            // The server's msg is shown whatever the status.
            WKToast.show(this, jsonObject.getString("msg"));
            if (status == 1) {
                JSONObject obj = jsonObject.getJSONObject("data");
                // The server's spacetime value becomes the wait length, stored with the current
                // time so that restoreCountDown can compute what remains.
                int penetration = obj.getInt("spacetime");
                timeCountManager.save_accCodeTime(System.currentTimeMillis());
                timeCountManager.save_accTimeCount(penetration);
                restoreCountDown();
            }
        } catch (Exception e) {
            e.printStackTrace();
            WKToast.show(this, getString(R.string.main_right_mymsm_soucang_faile));
        }
    }

    /**
     * Sends the phone and code read in onClick; the reply returns to onRequestSuccess under
     * request code 101.
     */
    private void submitBind() {
        showLoadingProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("phone_code", code);
        map.put("phone", phone);
        ServerApi.verifyPhone(map, 101, hashCode());
    }

    private void handleBindResult(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // On status 1, the bound phone and a mobile-auth flag of 1 are stored before closing
            // with result 100. Otherwise the server message is shown and the user can retry.
            if (jsonObject.optInt("status") == 1) {
                if (sharedManager != null) {
                    sharedManager.set_phone(phone);
                    sharedManager.set_Auth_mobile(1);
                }
                WKToast.show(this, getString(R.string.bind_success));
                setResult(100);
                finish();
            } else {
                WKToast.show(this, jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            WKToast.show(this, getString(R.string.main_right_mymsm_soucang_faile));
        }
    }
}
