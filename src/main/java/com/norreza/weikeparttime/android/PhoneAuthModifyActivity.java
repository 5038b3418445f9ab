/*
 * Lets a user who has already passed verification move the account to a new 11-digit number. It
 * first requests a code for the typed number, then submits the old number, the code handed over by
 * the launching screen, the new number and the typed code together. Replies reach onRequestSuccess
 * tagged 100 (code sent) or 101 (change confirmed). The resend countdown is rebuilt from a start
 * time and length saved in TimeCountManager, so it survives leaving and reopening the screen. The
 * last number a code went to stays in OtherManager until the change succeeds.
 */
package com.norreza.weikeparttime.android;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.OtherManager;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.MyCountDownTimer;
import com.norreza.epwk_lib.util.TimeCountManager;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.service.PushStarter;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneAuthModifyActivity extends BaseAsyncActivity implements View.OnClickListener,
        MyCountDownTimer.onCountDownTimerListener {
    private Button codeButton, submitButton;//验证码按钮，提交按钮
    private EditText codeEdit, phoneEdit;//验证码输入框，手机号输入框

    private MyCountDownTimer countDownTimer;//计时器工具
    private TimeCountManager timeCountManager;//验证码计时记录存储工具
    private SharedManager sharedManager;

    private String phone;//手机号
    private boolean counting = false;//是否正在倒计时
    private String code;
    /**
     * Stays true until the code button is first tapped; onFinish uses it to choose between the
     * first-request label and the resend label.
     */
    private boolean firstCodeRequest = true;

    @Override
    protected int setContentView() {
        return R.layout.layout_phone_modify;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        sharedManager = SharedManager.getInstance(this);
        timeCountManager = TimeCountManager.getInstance(this);
        // This is the code already verified for the current number. It goes to verifyChangePhone as
        // this.code, distinct from the local code typed on this screen.
        code = getIntent().getStringExtra("code");
    }

    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.am_phone_passed));

        codeEdit = (EditText) findViewById(R.id.edit_code);
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        codeButton = (Button) findViewById(R.id.btn_code);
        submitButton = (Button) findViewById(R.id.btn_submit);

        // A number stored by handleCodeSent after a code went out is restored here, so reopening
        // the screen shows the number the pending code belongs to.
        String phone = OtherManager.getInstance(this).get_phone();
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
        }


        codeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        //手机号输入监听
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Warns as soon as the text grows past 11 characters; afterTextChanged then cuts
                // it back.
                if (s.length() > 11) {
                    WKToast.show(PhoneAuthModifyActivity.this, getString(R.string.phone_right));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 11) {
                    // setText fires this watcher again, but the text is then exactly 11
                    // characters, so it stops there; the cursor is moved to the end because
                    // setText resets it.
                    phoneEdit.setText(s.subSequence(0, 11));
                    phoneEdit.setSelection(phoneEdit.length());
                }
            }
        });
        // Resumes a countdown still running from an earlier visit, greying the code button.
        restoreCountDown();
    }

    @Override
    public void onRequestSuccess(int what, String response, String method, HttpResult.HttpResultLoadState loadState, String url) {
        dissprogressDialog();
        switch (what) {
            case 100:
                handleCodeSent(response);
                break;
            case 101:
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.optInt("status") == 1) {
                        WKToast.show(this, obj.optString("msg"));
                        // Clears the pending number saved in handleCodeSent and stores the
                        // validated new number as the account phone; result 4 makes
                        // PhoneAuthenticationActivity finish as well.
                        OtherManager.getInstance(this).set_phone("");
                        sharedManager.set_phone(phone);
                        setResult(4);
                        finish();
                    } else {
                        WKToast.show(this, obj.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    @Override
    public void onRequestFail(int what, HttpResult.HttpResultStatus resultStatus, HttpResult.HttpResultLoadState loadState, String response) {
        dissprogressDialog();
        WKToast.show(this, response);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // validatePhone returns true when the number is rejected, so this body runs only
                // for a valid number; it also refreshes the phone field that onRequestSuccess
                // later saves.
                if (!validatePhone()) {
                    String code = codeEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        WKToast.show(this, getString(R.string.validate_null));
                        return;
                    }
                    if (code.length() < 6) {
                        WKToast.show(this, getString(R.string.code_error));
                        break;
                    }
                    showLoadingProgressDialog();
                    // The old number comes from SharedManager, this.code is the field read from
                    // the intent, and the local code is what the user typed.
                    ServerApi.verifyChangePhone(sharedManager.get_phone(), this.code, phone, code, 101, hashCode());
                }
                break;
            case R.id.btn_code:
                // Taps during a countdown are ignored, so no second code is requested until
                // onFinish clears counting.
                if (!counting) {
                    firstCodeRequest = false;
                    if (!validatePhone()) {
                        showLoadingProgressDialog();
                        ServerApi.reauthCode(phone, 1, 100, hashCode());
                    }
                }
                break;
        }
    }

    /**
     * 验证手机号是否合法
     *
     * @return false(合法）/ true(非法）
     */
    private boolean validatePhone() {
        // The checks run in order: empty, not exactly 11 characters, then WKStringUtil.checkPhone;
        // each failure shows a toast and returns true.
        phone = phoneEdit.getText().toString().trim();
        if (phone == null || phone.isEmpty()) {
            WKToast.show(this, getString(R.string.phone_null));
            return true;
        }
        if (phone.length() != 11) {
            WKToast.show(this, getString(R.string.phone_right));
            return true;
        }
        if (!WKStringUtil.checkPhone(phone)) {
            WKToast.show(this, getString(R.string.phone_right));
            return true;
        }

        return false;
    }

    /**
     * 获取验证码成功后响应
     *
     * @param arg1 结果
     */
    private void handleCodeSent(String arg1) {
        try {
            JSONObject jsb = new JSONObject(arg1);
            // getInt and getJSONObject throw when a key is missing, which lands in the catch and
            // shows the generic failure toast instead of the server message.
            int status = jsb.getInt("status");
            WKToast.show(this, jsb.getString("msg"));
            if (status == 1) {//请求成功
                // Locks the number field so the code just sent stays tied to this number.
                phoneEdit.setEnabled(false);
                int countTime = jsb.getJSONObject("data").getInt("spacetime");//获取重新请求验证码的倒计时值
                // The send time in milliseconds and the server's spacetime are stored together, so
                // restoreCountDown can work out the remaining wait after a restart.
                timeCountManager.save_accCodeTime(System.currentTimeMillis());
                timeCountManager.save_accTimeCount(countTime);
                timeCountManager.save_accPhone(phone);

                OtherManager.getInstance(this).set_phone(phone);//保存修改的手机号
                restoreCountDown();
            }
        } catch (Exception e) {
            e.printStackTrace();
            WKToast.show(this, getString(R.string.main_right_mymsm_soucang_faile));
        }
    }

    /**
     * 恢复倒计时控制
     */
    private void restoreCountDown() {
        //获取按钮倒计时时间记录
        long beforeTime = timeCountManager.load_accCodeTime();
        long onTime = System.currentTimeMillis();
        // Elapsed milliseconds are compared directly with the stored count, so spacetime is
        // treated as milliseconds. Example: a count of 60000 with 15000 ms elapsed gives a 45000
        // ms timer ticking every 1000 ms.
        long intervalTime = onTime - beforeTime;
        int countTime = timeCountManager.load_accTimeCount();
        if (intervalTime < countTime) {
            // A running timer is never replaced, so calling this again while counting does not
            // restart the countdown.
            if (countDownTimer == null) {
                codeButton.setBackgroundResource(R.drawable.btn_gray_pressed);
                counting = true;
                countDownTimer = new MyCountDownTimer(countTime - intervalTime, 1000, this);
                countDownTimer.start();
            }

        } else {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            counting = false;
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division shows whole seconds left; for example, 44999 ms displays as 44.
        codeButton.setText(getString(R.string.phone_sec, millisUntilFinished / 1000 + ""));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so it cannot call onTick or onFinish after the activity is gone.
        cancelCountDown();//关闭计时器
    }

    /**
     * 关闭计时器
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onFinish() {
        if (firstCodeRequest) {
            codeButton.setText(R.string.getvalidate);
        } else {
            codeButton.setText(getString(R.string.regetvalidate));
        }
        codeButton.setBackgroundResource(R.drawable.btn_red_normal);
        //恢复初始化参数
        countDownTimer = null;
        // With the timer nulled, the next restoreCountDown can create a fresh one, and code taps
        // are accepted again.
        counting = false;
    }
}
