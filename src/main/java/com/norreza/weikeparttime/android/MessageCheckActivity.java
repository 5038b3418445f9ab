/*
 * Drives the resend countdown and two server calls for the registration page. Both calls go
 * through ServerApi with a request id, and onRequestSuccess sends each response by that id to a
 * handler that parses the JSON and checks for status 1. The countdown restarts with the server's
 * wait after each sent code, and while it runs the counting flag and the disabled button keep the
 * resend action off. The timer is cancelled after a successful registration and in onDestroy, so
 * it stops updating the button once the page is left.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.OtherManager;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.MyCountDownTimer;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.parse.UserInfoParser;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第二步：填写短信验证码和登录密码，完成手机注册。
 * Opened by RegisterActivity with "phone" and "spacetime" (milliseconds left before another code
 * may be sent, as a string). A finished registration logs the user in, opens
 * RegisterSuccessActivity, and reports result 100 back once that page closes.
 */
public class MessageCheckActivity extends BaseAsyncActivity implements View.OnClickListener, MyCountDownTimer.onCountDownTimerListener {

    /**
     * Ids that tell the two responses apart in onRequestSuccess.
     */
    private static final int REQUEST_SEND_CODE = 1;
    private static final int REQUEST_REGISTER = 2;

    private TextView phoneText;
    private EditText codeEdit;
    private EditText pwdEdit;
    private Button resendButton;
    private Button registerButton;

    private String phone;
    /**
     * Milliseconds until another code may be sent.
     */
    private long spaceTime;
    private MyCountDownTimer countDownTimer;
    /**
     * True only while a countdown timer runs.
     */
    private boolean counting = false;

    @Override
    protected int setContentView() {
        return R.layout.layout_message_check;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        phone = getIntent().getStringExtra("phone");
        try {
            // A missing or non-numeric extra throws, and the wait falls back to 0, so resending is
            // allowed at once.
            spaceTime = Long.valueOf(getIntent().getStringExtra("spacetime"));
        } catch (Exception e) {
            spaceTime = 0;
        }
    }

    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.regist));
        phoneText = (TextView) findViewById(R.id.msg_check_phone);
        codeEdit = (EditText) findViewById(R.id.msg_check_code);
        pwdEdit = (EditText) findViewById(R.id.msg_check_pwd);
        resendButton = (Button) findViewById(R.id.msg_check_resend);
        registerButton = (Button) findViewById(R.id.msg_check_register);
        resendButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        // The phone number goes through WKStringUtil.encryptPhoneNum before it is appended to the
        // sent-code text.
        phoneText.setText(getString(R.string.yifasong) + WKStringUtil.encryptPhoneNum(phone));
        startCountDown(spaceTime);
    }

    /**
     * 重发倒计时；0 或负数表示可以立即重发
     */
    private void startCountDown(long millis) {
        // Any running timer is stopped first, so two timers never update the same button.
        cancelCountDown();
        if (millis > 0) {
            counting = true;
            resendButton.setEnabled(false);
            countDownTimer = new MyCountDownTimer(millis, 1000L, this);
            countDownTimer.start();
        } else {
            counting = false;
            resendButton.setEnabled(true);
            resendButton.setText(getString(R.string.regetvalidate));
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
        // Whole seconds left, truncated: 44500 ms shows 44.
        resendButton.setText(getString(R.string.phone_sec, millisUntilFinished / 1000 + ""));
    }

    @Override
    public void onFinish() {
        // The finished timer is dropped, so cancelCountDown has nothing left to cancel.
        countDownTimer = null;
        counting = false;
        resendButton.setEnabled(true);
        resendButton.setText(getString(R.string.regetvalidate));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.msg_check_resend:
                // The flag blocks a second request while a countdown runs.
                if (!counting) {
                    showLoadingProgressDialog();
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("mobile", phone);
                    // The activity's hash code is passed as the request's tag.
                    ServerApi.sendRegisterCode(params, REQUEST_SEND_CODE, hashCode());
                }
                break;
            case R.id.msg_check_register:
                String code = codeEdit.getText().toString().trim();
                // The code is trimmed but the password is not, so spaces in the password are
                // caught below.
                String pwd = pwdEdit.getText().toString();
                // Checks stop at the first failure, so only one toast shows.
                if (code.isEmpty()) {
                    WKToast.show(this, getString(R.string.appmisc_check_code_empty));
                    break;
                }
                // A space anywhere, including at either end, rejects the password.
                if (pwd.contains(" ")) {
                    WKToast.show(this, getString(R.string.regist_pwd_not_null));
                    break;
                }
                // 6 to 20 characters inclusive: 5 is rejected and 20 is accepted.
                if (pwd.length() < 6 || pwd.length() > 20) {
                    WKToast.show(this, getString(R.string.pwd_lenth));
                    break;
                }
                showLoadingProgressDialog();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("mobile", phone);
                params.put("password", pwd);
                params.put("code", code);
                ServerApi.register(params, REQUEST_REGISTER, hashCode());
                break;
        }
    }

    @Override
    public void onRequestSuccess(int id, String result, String tag, HttpResult.HttpResultLoadState loadState, String extra) {
        // The loading dialog closes for either request before its response is handled.
        dissprogressDialog();
        switch (id) {
            case REQUEST_SEND_CODE:
                handleSendResponse(result);
                break;
            case REQUEST_REGISTER:
                handleRegisterResponse(result);
                break;
        }
    }

    @Override
    public void onRequestFail(int id, HttpResult.HttpResultStatus status, HttpResult.HttpResultLoadState loadState, String failInfo) {
        dissprogressDialog();
        // failInfo is shown as a toast, whichever request failed.
        WKToast.show(this, failInfo);
    }

    private void handleSendResponse(String response) {
        try {
            JSONObject result = new JSONObject(response);
            // optInt gives 0 when status is missing, so a missing status counts as a failure and
            // shows msg.
            if (result.optInt("status") == 1) {
                // Same bookkeeping as RegisterActivity, so going back and forward again reuses
                // this code and its remaining wait.
                spaceTime = result.getJSONObject("data").getInt("spacetime") * 1000;
                OtherManager.getInstance(this).saveRegistPhone(phone);
                OtherManager.getInstance(this).saveRegistTime(System.currentTimeMillis());
                startCountDown(spaceTime);
            } else {
                WKToast.show(this, result.optString("msg"));
            }
        } catch (JSONException e) {
            // A malformed response only logs the stack trace; the dialog is already closed and no
            // toast shows.
            e.printStackTrace();
        }
    }

    private void handleRegisterResponse(String response) {
        try {
            JSONObject result = new JSONObject(response);
            if (result.optInt("status") == 1) {
                // 注册成功即登录
                UserInfoParser.saveUserInfo(this, result.getJSONObject("data"));
                // No more resends are needed, so the timer stops before the page is left.
                cancelCountDown();
                Intent intent = new Intent(this, RegisterSuccessActivity.class);
                intent.putExtra("phone", phone);
                // Request code 100 is matched in onActivityResult.
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_none);
            } else {
                WKToast.show(this, result.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RegisterSuccessActivity reports 100 on every way out; it goes on to RegisterActivity,
        // which closes too.
        if (requestCode == 100 && resultCode == 100) {
            // Result 100 goes on to this activity's caller before this page closes.
            setResult(100);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so its callbacks no longer reach the views of this destroyed activity.
        cancelCountDown();
    }
}
