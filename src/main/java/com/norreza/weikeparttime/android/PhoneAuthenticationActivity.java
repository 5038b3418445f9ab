/*
 * Drives phone verification in two modes chosen by SharedManager.get_Auth_mobile. At 0 the unbound
 * layout is shown: the user enters a password and number, requests a code and confirms with the
 * title-bar tick. Otherwise the bound layout shows the masked current number and verifies a code
 * sent to it before opening PhoneAuthModifyActivity. Requests are tagged 1 (code sent, in either
 * mode), 2 (binding) and 3 (re-verification), and onRequestSuccess routes each tag to its handler.
 * The resend countdown is restored from the same TimeCountManager values PhoneAuthModifyActivity
 * writes, and the auth flag picks which button it drives.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.DeviceUtil;
import com.norreza.epwk_lib.util.MyCountDownTimer;
import com.norreza.epwk_lib.util.TimeCountManager;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.EpDialog;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneAuthenticationActivity extends BaseAsyncActivity implements View.OnClickListener,
        MyCountDownTimer.onCountDownTimerListener {
    private Button getValidateButton, modifyCodeButton, phoneModifyButton;
    private EditText validateEdit, passwordEdit, phoneEdit, modifyCodeEdit;
    private ImageView showPasswordView;
    private View unboundLayout, boundLayout;
    private TextView phoneNumText, callText;

    private MyCountDownTimer countDownTimer;
    private TimeCountManager timeCountManager;//验证码计时记录存储工具
    private SharedManager sharedManager;

    private String phone, password, validateCode;
    //验证码是否已发送，是否正在倒计时
    private boolean codeSent, counting = false;
    /**
     * passwordVisible is 0 while the password is masked and 1 while it is shown.
     */
    private int passwordVisible, requestType;


    @Override
    protected int setContentView() {
        return R.layout.layout_phoneauthentication;
    }

    @Override
    protected void initData(Bundle bundle) {
        sharedManager = SharedManager.getInstance(this);
        timeCountManager = TimeCountManager.getInstance(this);
    }

    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.phone_acc));
        phoneNumText = (TextView) findViewById(R.id.phone_num_tx);
        callText = (TextView) findViewById(R.id.tv_call);
        callText.setOnClickListener(this);
        getValidateButton = (Button) findViewById(R.id.get_validate);
        modifyCodeButton = (Button) findViewById(R.id.btn_code_modify);
        phoneModifyButton = (Button) findViewById(R.id.btn_phone_modify);
        validateEdit = (EditText) findViewById(R.id.validate_ed);
        modifyCodeEdit = (EditText) findViewById(R.id.edit_code_modify);
        passwordEdit = (EditText) findViewById(R.id.password);
        showPasswordView = (ImageView) findViewById(R.id.show_password);
        phoneEdit = (EditText) findViewById(R.id.phone_num_ed);
        unboundLayout = findViewById(R.id.layout_phone_acc);
        boundLayout = findViewById(R.id.layout_phone_acced);
        getValidateButton = (Button) findViewById(R.id.get_validate);
        getValidateButton.setOnClickListener(this);
        modifyCodeButton.setOnClickListener(this);
        phoneModifyButton.setOnClickListener(this);
        showPasswordView.setOnClickListener(this);
        // Unbound users get the tick button and a prefilled number; bound users see only the
        // number masked by WKStringUtil.encryptPhoneNum and no title-bar button.
        if (sharedManager.get_Auth_mobile() == 0) {
            setR2BtnImage(R.drawable.btn_tick);//设置绑定按钮
            phoneEdit.setText(sharedManager.get_phone());
            unboundLayout.setVisibility(View.VISIBLE);
            boundLayout.setVisibility(View.GONE);
        } else {
            setR2BtnImage(0);
            boundLayout.setVisibility(View.VISIBLE);
            unboundLayout.setVisibility(View.GONE);
            phoneNumText.setText(WKStringUtil.encryptPhoneNum(sharedManager.get_phone()));
        }

        callText.setOnClickListener(this);

        // Runs after both layouts are set, so a countdown left from an earlier visit resumes on
        // the button of the current mode.
        restoreCountDown();
    }

    @Override
    protected void onR2BtnClick() {
        // Only the unbound mode submits here; in bound mode the tap does nothing.
        if (sharedManager.get_Auth_mobile() == 0) {
            if (codeSent) {
                validateCode = validateEdit.getText().toString();
                if (validateCode == null || validateCode.isEmpty()) {
                    WKToast.show(this, getString(R.string.validate_null));
                    return;
                }
                if (validateCode.length() < 6) {
                    WKToast.show(this, getString(R.string.validate_lenth));
                    return;
                }
                showLoadingProgressDialog();
                HashMap<String, String> params = new HashMap<>();
                // phone and password are the values captured when the code was requested, not
                // re-read from the fields.
                params.put("phone", phone);
                params.put("phone_code", validateCode);
                params.put("password", password);
                ServerApi.verifyPhone(params, 2, hashCode());
            } else {
                WKToast.show(this, getString(R.string.huoquyanzheng));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_validate:
                requestType = 1;
                // During a countdown the tap is ignored before any input is read.
                if (counting) return;
                password = passwordEdit.getText().toString();
                phone = phoneEdit.getText().toString();

                if (password == null || password.isEmpty()) {
                    WKToast.show(this, getString(R.string.login_pwd));
                    return;
                }
                // The password must be 6 to 20 characters, and the number must be non-empty and
                // pass WKStringUtil.checkPhone, before the code request is sent.
                if (password.length() < 6 || password.length() > 20) {
                    WKToast.show(this, getString(R.string.pwd_lenth));
                    return;
                }

                if (phone == null || phone.isEmpty()) {
                    WKToast.show(this, getString(R.string.phone_null));
                    return;
                }
                if (!WKStringUtil.checkPhone(phone)) {
                    WKToast.show(this, getString(R.string.phone_error));
                    return;
                }
                sendAuthRequest();
                break;
            case R.id.show_password:
                String pwd = passwordEdit.getText().toString();
                if (passwordVisible == 0) {
                    passwordVisible = 1;
                    showPasswordView.setImageResource(R.mipmap.pwd_visible);
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    passwordVisible = 0;
                    showPasswordView.setImageResource(R.mipmap.pwd_invisible);
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type resets the cursor, so it is placed back after the last
                // character.
                passwordEdit.setSelection(pwd.length());
                break;
            case R.id.btn_code_modify:
                if (counting) return;

                showLoadingProgressDialog();
                // Re-verification sends the code to the stored account number, tagged 1, so the
                // reply goes through handleSendCodeResponse like a first binding code.
                ServerApi.reauthCode(sharedManager.get_phone(), 0, 1, hashCode());
                break;
            case R.id.btn_phone_modify:
                String code = modifyCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    WKToast.show(this, getString(R.string.validate_null));
                    return;
                }
                if (code.length() < 6) {
                    WKToast.show(this, getString(R.string.code_error));
                    break;
                }
                showLoadingProgressDialog();
                // On success, handleVerifyResponse passes this same code on to
                // PhoneAuthModifyActivity.
                ServerApi.verifyReauthCode(sharedManager.get_phone(), code, 3, hashCode());
                break;
            case R.id.tv_call:
                // The dialog text joins the prompt with the service number, and confirming dials
                // that number through DeviceUtil.callphone.
                new EpDialog(this, getString(R.string.call_customer_service) + getString(R.string.service_phone_num),
                        new EpDialog.CommonDialogListener() {

                            @Override
                            public void ok() {
                                DeviceUtil.callphone(PhoneAuthenticationActivity.this, null, PhoneAuthenticationActivity.this.getString(R.string.service_phone_num));
                            }

                            @Override
                            public void cancel(EpDialog dialog) {

                            }
                        }).show();
                break;
        }
    }

    /**
     * Sends the entered password and number, tagged 1; the reply is handled by
     * handleSendCodeResponse.
     */
    private void sendAuthRequest() {
        showLoadingProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("password", password);
        params.put("phone", phone);
        ServerApi.rePhoneVerify(params, 1, hashCode());
    }

    @Override
    public void onRequestSuccess(int what, String response, String method, HttpResult.HttpResultLoadState loadState, String url) {
        dissprogressDialog();
        switch (what) {
            case 1:
                handleSendCodeResponse(response);
                break;
            case 2:
                handleBindResponse(response);
                break;
            case 3:
                handleVerifyResponse(response);
                break;
        }

    }

    @Override
    public void onRequestFail(int what, HttpResult.HttpResultStatus resultStatus, HttpResult.HttpResultLoadState loadState, String response) {
        dissprogressDialog();
        WKToast.show(this, response);
    }


    private void handleSendCodeResponse(String response) {
        try {
            JSONObject jsb = new JSONObject(response);
            int status = jsb.getInt("status");
            WKToast.show(this, jsb.getString("msg"));
            if (status == 1) {
                //关闭密码编辑框
                if (sharedManager.get_Auth_mobile() == 0) {
                    // Only the unbound flow locks the password field and saves the password and
                    // number; the bound flow sends nothing but the stored account number.
                    passwordEdit.setEnabled(false);
                    //记录密码信息
                    timeCountManager.save_accPwd(password);
                    timeCountManager.save_accPhone(phone);
                }
                // A missing data or spacetime key throws and is reported by the catch with the
                // generic failure toast.
                int countTime = jsb.getJSONObject("data").getInt("spacetime");//获取重新请求验证码的倒计时值
                timeCountManager.save_accCodeTime(System.currentTimeMillis());
                timeCountManager.save_accTimeCount(countTime);
                restoreCountDown();
                // Set last, so a malformed reply leaves it false; it is not persisted, so after
                // the screen is recreated a new code must be requested before the tick button
                // submits.
                codeSent = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            WKToast.show(this, getString(R.string.main_right_mymsm_soucang_faile));
        }
    }

    private void handleBindResponse(String response) {
        try {
            JSONObject jsb = new JSONObject(response);
            int status = jsb.getInt("status");
            WKToast.show(this, jsb.getString("msg"));
            if (status == 1) {
                // Marks the account as bound, so reopening this screen shows the bound layout with
                // the new number.
                sharedManager.set_phone(phone);
                sharedManager.set_Auth_mobile(1);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            WKToast.show(this, getString(R.string.main_right_mymsm_soucang_faile));
        }
    }

    private void handleVerifyResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.optInt("status") == 1) {//验证成功
                Intent intent = new Intent(this, PhoneAuthModifyActivity.class);
                // The verified code is read again from the field and handed on as the intent extra
                // "code", which PhoneAuthModifyActivity sends with the change request.
                intent.putExtra("code", modifyCodeEdit.getText().toString().trim());
                // The result this launch brings back is handled in onActivityResult, where result
                // 4 means the change succeeded.
                startActivityForResult(intent, 4);
            } else {
                WKToast.show(this, obj.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复倒计时控制
     */
    private void restoreCountDown() {
        //获取按钮倒计时时间记录
        long beforeTime = timeCountManager.load_accCodeTime();
        long onTime = System.currentTimeMillis();
        long intervalTime = onTime - beforeTime;
        int countTime = timeCountManager.load_accTimeCount();

        // Same timing rule as in PhoneAuthModifyActivity: elapsed milliseconds against the stored
        // count, with the timer running for the difference; for example, 60000 minus 20000 elapsed
        // leaves 40000 ms.
        if (intervalTime < countTime) {
            if (countDownTimer == null) {
                if (sharedManager.get_Auth_mobile() == 0) {
                    getValidateButton.setBackgroundResource(R.drawable.btn_gray_pressed);
                } else {
                    modifyCodeButton.setBackgroundResource(R.drawable.btn_gray_pressed);
                }
                counting = true;
                countDownTimer = new MyCountDownTimer(countTime - intervalTime, 1000, this);
                countDownTimer.start();
            } else {
                if (sharedManager.get_Auth_mobile() == 1) {
                    modifyCodeButton.setBackgroundResource(R.drawable.btn_gray_pressed);
                    counting = true;
                }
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
        // The auth flag is read at every tick rather than fixed when the timer starts.
        if (sharedManager.get_Auth_mobile() == 0) {
            getValidateButton.setText(getString(R.string.phone_sec, millisUntilFinished / 1000 + ""));
        } else {
            modifyCodeButton.setText(getString(R.string.phone_sec, millisUntilFinished / 1000 + ""));
        }
    }

    //关闭计时器
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelCountDown();//关闭计时器
    }

    //关闭计时器
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onFinish() {
        if (sharedManager.get_Auth_mobile() == 0) {
            getValidateButton.setText(getString(R.string.regetvalidate));
            getValidateButton.setBackgroundResource(R.drawable.btn_red_normal);
        } else {
            modifyCodeButton.setText(getString(R.string.regetvalidate));
            modifyCodeButton.setBackgroundResource(R.drawable.btn_red_normal);
        }

        //恢复初始化参数
        countDownTimer = null;
        // With the timer nulled, restoreCountDown can start a new one after the next send, and
        // code taps are accepted again.
        counting = false;
    }

    @Override
    public void onBackPressed() {
        // Back press and leaving after a successful change report different results, 101 and
        // 10000, to the caller of this screen.
        setResult(101);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 4 is set by PhoneAuthModifyActivity once the number change succeeds; this screen
        // then closes as well, with 10000.
        if (resultCode == 4) {
            setResult(10000);
            finish();
        }
    }
}
