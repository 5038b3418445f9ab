/*
 * Lets the user set a six-digit payment safe code after confirming it with an SMS code sent to the
 * stored phone number. The Get code button sends request 3; on success handleSendCodeResult
 * records the send time and waiting period in TimeCountManager, and resumeCountDown starts a timer
 * that blocks new requests until onFinish. Submit checks the inputs and sends request 2, whose
 * success marks the security code as set and closes the screen. isCounting and timer are shared by
 * the click handler, the timer callbacks and onDestroy.
 */
package com.norreza.weikeparttime.android;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.MyCountDownTimer;
import com.norreza.epwk_lib.util.TimeCountManager;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.myapplication.WkApplication;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 安全码设置修改
 */
public class PayMentPassWordActivity extends BaseAsyncActivity implements View
        .OnClickListener, MyCountDownTimer
        .onCountDownTimerListener {
    private WkApplication wkApp;
    private EditText newSafeCodeEdit;
    private EditText safeEdit;
    private SharedManager sharedManager;

    private Button getCodeButton;
    private EditText validateEdit;
    /**
     * Flag for the safe_ed eye icon: 0 means hidden, 1 means visible.
     */
    private int passwordVisible;
    /**
     * Flag for the new_safe_code_ed eye icon: 0 means hidden, 1 means visible.
     */
    private int newPasswordVisible;
    private String safeCode;
    private TimeCountManager timeCountManager;
    /**
     * True while a countdown runs; taps on the Get code button do nothing during that time.
     */
    private boolean isCounting = false;

    /**
     * Non-null only while a countdown runs; resumeCountDown checks it so that a second timer is
     * not started.
     */
    private MyCountDownTimer timer;
    private String validateCode;
    private int action_type;
    private ImageView showSafeCodeIcon;
    private ImageView showNewSafeCodeIcon;
    private TextView phoneText;

    @Override
    protected int setContentView() {
        return R.layout.layout_paymentpwd;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        sharedManager = SharedManager.getInstance(this);
        wkApp = WkApplication.getWkApp();
        timeCountManager = TimeCountManager.getInstance(this);
    }

    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.set_safe_code));
        newSafeCodeEdit = (EditText) findViewById(R.id.new_safe_code_ed);
        safeEdit = (EditText) findViewById(R.id.safe_ed);
        showSafeCodeIcon = (ImageView) findViewById(R.id.show_safe_code);
        showNewSafeCodeIcon = (ImageView) findViewById(R.id.show_new_safe_code);
        showSafeCodeIcon.setOnClickListener(this);
        phoneText = (TextView) findViewById(R.id.phone);
        showNewSafeCodeIcon.setOnClickListener(this);
        getCodeButton = (Button) findViewById(R.id.get_validate);
        getCodeButton.setOnClickListener(this);
        validateEdit = (EditText) findViewById(R.id.validate_ed);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        // Shows the stored phone number in masked form; the SMS code goes to this number.
        phoneText.setText(WKStringUtil.encryptPhoneNum(sharedManager.get_phone()));
        newSafeCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the field at six characters. Typing "1234567" becomes "123456" with the
                // cursor at the end and a toast. setText fires this watcher again, but the length
                // is then 6, so the text is not changed a second time.
                if (s.length() > 6) {
                    CharSequence smS = s.subSequence(0, 6);
                    newSafeCodeEdit.setText(smS.toString());
                    newSafeCodeEdit.setSelection(smS.length());
                    WKToast.show(PayMentPassWordActivity.this, getString(R.string.safecode_lenth));
                }
            }
        });
        safeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same six-character cap as the other field, with the toast shown centred.
                if (s.length() > 6) {
                    CharSequence smS = s.subSequence(0, 6);
                    safeEdit.setText(smS.toString());
                    safeEdit.setSelection(smS.length());
                    WKToast.showCenter(PayMentPassWordActivity.this, getString(R.string
                            .safecode_lenth));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_validate:
                action_type = 1;
                // While a countdown runs, the tap returns without any request.
                if (!isCounting) {
                    requestValidateCode();
                } else {
                    return;
                }
                break;
            case R.id.btn_submit:
                // The code sent to the server is taken from the new-code field and compared with
                // safeEdit below.
                safeCode = newSafeCodeEdit.getText().toString();
                validateCode = validateEdit.getText().toString();
                // Checks run in this order, and the first one that fails shows its toast and stops
                // the submit.
                if (validateCode == null || validateCode.isEmpty()) {
                    WKToast.show(this, getString(R.string.validate_null));
                    return;
                }
                if (validateCode.length() < 6) {
                    WKToast.show(this, getString(R.string.validate_lenth));
                    return;
                }
                if (safeEdit.getText() == null || safeEdit.getText().toString().isEmpty()) {
                    WKToast.show(this, getString(R.string.safecode_null));
                    return;
                }
                if (safeCode == null || safeCode.isEmpty()) {
                    WKToast.show(this, getString(R.string.confirm_safecode_null));
                    return;
                }
                // Because the watchers cap both fields at six, these checks mean each code must be
                // exactly six characters.
                if (safeCode.length() < 6 || safeEdit.getText().toString().length() < 6) {
                    WKToast.show(this, getString(R.string.safecode_lenth));
                    return;
                }
                if (!safeCode.equals(safeEdit.getText().toString())) {
                    WKToast.show(this, getString(R.string.safecode_budengyu));
                    return;
                }
                if (!WKStringUtil.checkSafeCode(safeCode) || !WKStringUtil.checkSafeCode(safeEdit
                        .getText().toString())) {
                    WKToast.show(this, getString(R.string.safe_code_rule));
                    return;
                }
                showLoadingProgressDialog();
                HashMap<String, String> param = new HashMap<>();
                // The phone number comes from SharedManager, not from anything typed on this
                // screen.
                param.put("phone", sharedManager.get_phone());
                param.put("phone_code", validateCode);
                param.put("password", safeCode);
                // Request code 2 routes the reply to handleSetPasswordResult.
                ServerApi.setSecurityCode(param, 2, hashCode());
                break;
            case R.id.show_safe_code:
                String multPwd = safeEdit.getText().toString();
                // 0 means masked: switching to plain TYPE_CLASS_NUMBER shows the digits, and
                // adding TYPE_NUMBER_VARIATION_PASSWORD masks them again.
                if (passwordVisible == 0) {
                    passwordVisible = 1;
                    showSafeCodeIcon.setImageResource(R.mipmap.pwd_visible);
                    safeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    passwordVisible = 0;
                    showSafeCodeIcon.setImageResource(R.mipmap.pwd_invisible);
                    safeEdit.setInputType
                            (InputType
                                    .TYPE_CLASS_NUMBER
                                    | InputType
                                    .TYPE_NUMBER_VARIATION_PASSWORD);
                }
                // Puts the cursor back at the end of the text after the input type changes.
                safeEdit.setSelection(multPwd.length());
                break;
            case R.id.show_new_safe_code:
                String newPwd = newSafeCodeEdit.getText().toString();
                if (newPasswordVisible == 0) {
                    newPasswordVisible = 1;
                    showNewSafeCodeIcon.setImageResource(R.mipmap.pwd_visible);
                    newSafeCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    newPasswordVisible = 0;
                    showNewSafeCodeIcon.setImageResource(R.mipmap.pwd_invisible);
                    newSafeCodeEdit.setInputType
                            (InputType
                                    .TYPE_CLASS_NUMBER
                                    | InputType
                                    .TYPE_NUMBER_VARIATION_PASSWORD);
                }
                newSafeCodeEdit.setSelection(newPwd.length());
                break;
        }
    }

    @Override
    public void onRequestSuccess(int what, String data, String url, HttpResult
            .HttpResultLoadState
            httpResultLoadState, String message) {
        // Dismissed before either reply is handled, since both requests open the progress dialog.
        dissprogressDialog();
        switch (what) {
            case 2:
                handleSetPasswordResult(data);
                break;

            case 3:
                handleSendCodeResult(data);
                break;
        }
    }

    @Override
    public void onRequestFail(int what, HttpResult.HttpResultStatus httpResultStatus,
                              HttpResult
                                      .HttpResultLoadState httpResultLoadState, String errorData) {
        dissprogressDialog();
        // Any failed request only shows the error text; no countdown starts and the screen stays
        // open.
        WKToast.show(this, errorData);
    }

    //请求验证码
    private void requestValidateCode() {
        showLoadingProgressDialog();
        // Request code 3 routes the reply to handleSendCodeResult.
        ServerApi.securityCodeSend(sharedManager.get_phone(), 3, hashCode());
    }

    /**
     * 恢复倒计时
     * 判断当前时间与保存的验证码发送成功时间差是否大于本应倒计时的时间
     */
    private void resumeCountDown() {
        long currMillis = System.currentTimeMillis();
        long getTime = timeCountManager.load_setPayPasswordCodeTime();
        // Milliseconds since the last successful send, compared below with the stored waiting
        // period.
        long offsetCountMil = currMillis - getTime;
        int totalCountMil = timeCountManager.load_setPayPasswordTimeCount();
        // Example: with a stored period of 60000 and 15000 ms elapsed, a 45000 ms timer starts,
        // ticking every 1000 ms.
        if (offsetCountMil < totalCountMil) {
            if (timer == null) {
                getCodeButton.setBackgroundResource(R.drawable.btn_gray_pressed);
                isCounting = true;
                timer = new MyCountDownTimer(totalCountMil - offsetCountMil, 1000, this);
                timer.start();
            }
        } else {
            // When the period has already passed, any leftover timer is cancelled and new code
            // requests are allowed.
            if (timer != null) {
                timer.cancel();
            }
            isCounting = false;
        }

    }

    //倒计时
    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division shows whole seconds, so 45999 ms left displays as 45.
        getCodeButton.setText(getString(R.string.phone_sec, (millisUntilFinished / 1000) + ""));
    }

    @Override
    public void onFinish() {
        getCodeButton.setText(getString(R.string.getvalidate));
        getCodeButton.setBackgroundResource(R.drawable.btn_red_normal);
        // Cleared so that the next successful send can start a new timer in resumeCountDown.
        timer = null;
        isCounting = false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so that no ticks reach the button after the screen is gone.
        cancelCountDown();
    }

    /**
     * 处理发送验证码结果
     */
    private void handleSendCodeResult(String s) {
        try {
            JSONObject jo = new JSONObject(s);
            int status = jo.getInt("status");
            String msg = jo.getString("msg");
            WKToast.show(this, msg);
            // The send time and period are saved before resumeCountDown reads them back, so this
            // order is needed for the countdown to start.
            if (status == 1) {
                JSONObject data = jo.getJSONObject("data");
                // A missing data object or spacetime throws into the catch, which shows a generic
                // failure toast after the server message.
                int spacetime = data.getInt("spacetime");
                long getTime = System.currentTimeMillis();
                timeCountManager.save_setPayPasswordCodeTime(getTime);
                timeCountManager.save_setPayPasswordTimeCount(spacetime);
                timeCountManager.save_accPhone(sharedManager.get_phone());
                resumeCountDown();
            }
        } catch (Exception e) {
            e.printStackTrace();
            WKToast.show(this, getString(R.string.main_right_mymsm_soucang_faile));
        }
    }

    /***
     * 处理设置安全码结果
     */
    private void handleSetPasswordResult(String data) {
        try {
            JSONObject jo = new JSONObject(data);
            int status = jo.getInt("status");
            String msg = jo.getString("msg");
            WKToast.show(this, msg);
            if (status == 1) {
                // Records that a security code now exists, then closes the screen.
                sharedManager.setIs_security_code("1");
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            WKToast.show(this, getString(R.string.main_right_mymsm_soucang_faile));
        }
    }

    private void cancelCountDown() {
        if (timer != null) {
            // Cancelling stops further onTick and onFinish calls, and nulling the field lets a
            // later countdown start fresh.
            timer.cancel();
            timer = null;
        }
    }
}
