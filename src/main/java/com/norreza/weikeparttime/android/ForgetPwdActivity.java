/*
 * Drives the reset-password screen: the user enters a phone number or email, asks the server for a
 * verification code, then submits that code with a new password typed twice. Four TextWatchers
 * keep the shared fields (account, code, pwdFirst, pwdSecond, accountType) and four validity flags
 * current, and each watcher enables the reset button only when all four flags are clear. Both
 * requests first fetch the server time through WkApplication.loadServiceTime and pass it to
 * UCenter.encode before calling ServerApi. Replies come back through onRequestSuccess keyed by
 * request code. The countdown's start time and length are stored in TimeCountManager and read back
 * by restoreCodeTimer from initView, so a reopened screen can resume the countdown.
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

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.lib_interface.OnLoadServiceTimeListener;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.uc.UCenter;
import com.norreza.epwk_lib.util.MyCountDownTimer;
import com.norreza.epwk_lib.util.TimeCountManager;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.myapplication.WkApplication;
import com.norreza.weikeparttime.android.parse.UserInfoParser;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码界面
 */

public class ForgetPwdActivity extends BaseAsyncActivity implements View.OnClickListener, MyCountDownTimer.onCountDownTimerListener {

    /**
     * Input fields, in order: the account (phone or email), the six-character code, the new
     * password and its repeat.
     */
    private EditText etPhoneOrEmail, etCode, etPwdFirst, etPwdSecond;
    private Button codeButton, resetButton;
    private ImageView showFirstIcon, showSecondIcon;
    /**
     * Latest text of each field, copied by the watchers; code and both passwords are trimmed, the
     * account is not. They stay null until their field is first edited.
     */
    private String account, code, pwdFirst, pwdSecond;
    /**
     * Set to 2 when the account passes WKStringUtil.checkPhone and to 1 when it passes checkEmail
     * instead; both requests send it to the server.
     */
    private int accountType;

    //第一个输入密码框是否要显示密码
    private boolean firstPwdVisible = false;
    //第二个输入密码框是否显示密码
    private boolean secondPwdVisible = false;

    /**
     * Non-null only while a countdown runs; restoreCodeTimer relies on null to avoid starting a
     * second timer, and onFinish and cancelCountDown reset it.
     */
    private MyCountDownTimer countDownTimer;//倒计时
    /**
     * While true, onClick ignores taps on the code button.
     */
    private boolean codeCounting = false;//是否在倒计时
    /**
     * Holds the code request time and countdown length that restoreCodeTimer reads.
     */
    private TimeCountManager timeCountManager;//计时管理单例

    /**
     * All four flags start true, so the reset button stays disabled until every watcher has seen
     * valid input; a watcher enables the button only when all four are false.
     */
    private boolean phoneInvalid = true;//手机号或邮箱是否不符合要求
    private boolean codeInvalid = true;//验证码是否不符合要求
    private boolean firstPwdInvalid = true;//第一次密码是否不符合要求
    private boolean secondPwdInvalid = true;//第二次密码是否不符合要求

    @Override
    protected int setContentView() {
        return R.layout.layout_forget_pwd;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // restoreCodeTimer, which initView calls, reads this manager.
        timeCountManager = TimeCountManager.getInstance(this);

    }

    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.forget_find_pwd));
        etPhoneOrEmail = (EditText) this.findViewById(R.id.et_phone_or_email);
        etCode = (EditText) this.findViewById(R.id.et_forget_code);
        etPwdFirst = (EditText) this.findViewById(R.id.et_forget_pwd_first);
        etPwdSecond = (EditText) this.findViewById(R.id.et_forget_pwd_second);

        codeButton = (Button) this.findViewById(R.id.btn_forget_code);
        resetButton = (Button) this.findViewById(R.id.btn_forget_reset);

        showFirstIcon = (ImageView) this.findViewById(R.id.iv_forget_show_first);
        showSecondIcon = (ImageView) this.findViewById(R.id.iv_forget_show_second);

        codeButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        showFirstIcon.setOnClickListener(this);
        showSecondIcon.setOnClickListener(this);

        etPhoneOrEmail.addTextChangedListener(new PhoneWatcher());
        etCode.addTextChangedListener(new CodeWatcher());
        etPwdFirst.addTextChangedListener(new FirstPwdWatcher());
        etPwdSecond.addTextChangedListener(new SecondPwdWatcher());

        // Resumes a countdown left from an earlier visit, so the code button stays locked until
        // the saved interval has passed.
        restoreCodeTimer();
    }


    @Override
    public void onRequestSuccess(int requestCode, String strResult, String url, HttpResult.HttpResultLoadState httpResultLoadState, String json) {
        // Request codes match the ones passed to ServerApi: requestCode sends 1 and submitReset
        // sends 2.
        switch (requestCode) {
            case 1://重置密码验证码
                handleCodeResponse(strResult);
                break;
            case 2://重置密码操作
                handleResetResponse(strResult);
                break;
            case 3://登录
                handleLoginResponse(strResult);
                break;
        }
    }

    @Override
    public void onRequestFail(int requestCode, HttpResult.HttpResultStatus httpResultStatus, HttpResult.HttpResultLoadState httpResultLoadState, String strMsg) {
        // Every request code gets the same handling: close the progress dialog and show the
        // library's failure message.
        dissprogressDialog();
        WKToast.show(this, strMsg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_forget_code://获取验证码
                if (codeCounting)//正在倒计时,不能发请求
                    return;
                requestCode();
                break;
            case R.id.iv_forget_show_first://是否要显示第一个输入框密码
                // The text is read before the input type changes, so the cursor can be put back at
                // its end afterwards.
                String etOne = etPwdFirst.getText().toString();
                if (!firstPwdVisible) {
                    firstPwdVisible = true;
                    showFirstIcon.setImageResource(R.mipmap.pwd_visible);
                    // Plain text class without the password variation shows the characters; adding
                    // TYPE_TEXT_VARIATION_PASSWORD masks them again.
                    etPwdFirst.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    firstPwdVisible = false;
                    showFirstIcon.setImageResource(R.mipmap.pwd_invisible);
                    etPwdFirst.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                etPwdFirst.setSelection(etOne.length());
                break;
            // Same toggle as the first field, applied to the repeated password.
            case R.id.iv_forget_show_second:
                String etTwo = etPwdSecond.getText().toString();
                if (!secondPwdVisible) {
                    secondPwdVisible = true;
                    showSecondIcon.setImageResource(R.mipmap.pwd_visible);
                    etPwdSecond.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    secondPwdVisible = false;
                    showSecondIcon.setImageResource(R.mipmap.pwd_invisible);
                    etPwdSecond.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                etPwdSecond.setSelection(etTwo.length());
                break;
            case R.id.btn_forget_reset:
                //判断密码格式是否正确
                String contains = " ";
                // pwdFirst and pwdSecond are already trimmed, so this catches only spaces inside
                // the password. For example, "abc 123" is rejected, while " abc123 " was stored as
                // "abc123" and passes.
                String orgPwdOne = pwdFirst;
                if (orgPwdOne.contains(contains)) {//密码不能包含空格
                    WKToast.show(this, "" + getString(R.string.regist_pwd_not_null));
                    return;
                }
                String orgPwdTwo = pwdSecond;
                if (orgPwdTwo.contains(contains)) {//密码不能包含空格
                    WKToast.show(this, "" + getString(R.string.regist_pwd_not_null));
                    return;
                }
                // On a mismatch both fields are cleared; their watchers then mark both passwords
                // invalid and disable the reset button.
                if (!orgPwdOne.equals(orgPwdTwo)) {
                    WKToast.show(this, "" + getString(R.string.check_pwd_unlike));
                    etPwdFirst.setText("");
                    etPwdSecond.setText("");
                    return;
                }

                // Final rule check by WKStringUtil.checkSafeCode on both values, on top of the 6
                // to 20 length limits the watchers already enforce.
                boolean isPwdOne = WKStringUtil.checkSafeCode(pwdFirst);
                boolean isPwdTwo = WKStringUtil.checkSafeCode(pwdSecond);
                if (!isPwdOne || !isPwdTwo) {
                    WKToast.show(this, "" + getString(R.string.safe_code_rule));
                    return;
                }
                submitReset();
                break;
        }
    }

    /**
     * 发送请求获取 重置密码的验证码
     */
    private void requestCode() {
        // The dialog stays up until handleCodeResponse or onRequestFail closes it, or until
        // loading the server time fails.
        showLoadingProgressDialog();
        // The server time is fetched first because UCenter.encode takes it, together with 60, when
        // encoding the account.
        WkApplication.loadServiceTime(new OnLoadServiceTimeListener() {
            @Override
            public void onSuccess(long time) {
                String userName = etPhoneOrEmail.getText().toString();
                try {
                    userName = UCenter.getInstance(ForgetPwdActivity.this).encode(userName, 60, time);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                // Request code 1 routes the reply to handleCodeResponse.
                ServerApi.forgetPassword(accountType, userName, 1, ForgetPwdActivity.this.hashCode());
            }

            @Override
            public void onFaile() {
                dissprogressDialog();
                WKToast.show(ForgetPwdActivity.this, getString(R.string.lib_net_conn_error));
            }
        });
    }

    /**
     * 验证码请求结果
     *
     * @param result
     */
    private void handleCodeResponse(String result) {
        dissprogressDialog();
        try {
            JSONObject jsonObject = new JSONObject(result);
            int retcode = jsonObject.optInt("status");
            // Status 1 means the code was sent, and data.spacetime gives the countdown length.
            if (retcode == 1) {
                WKToast.show(this, jsonObject.optString("msg"));
                JSONObject dataObject = jsonObject.getJSONObject("data");
                // getJSONObject and getInt throw when data or spacetime is missing; the catch
                // below only prints the trace, so no countdown starts.
                int time = dataObject.getInt("spacetime");
                // The send time and length are saved before restoreCodeTimer runs, so it computes
                // an elapsed time near zero and starts a timer for almost the full length. The
                // saved pair also lets a later visit resume the countdown.
                timeCountManager.save_resetCodeTime(System.currentTimeMillis());
                timeCountManager.save_resetTimeCount(time);
                restoreCodeTimer();
            } else {
                // Any other status cancels a running countdown and shows the server's msg.
                cancelCountDown();
                WKToast.show(this, jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交重置密码
     */
    private void submitReset() {
        showLoadingProgressDialog();
        // Uses the same server-time step as requestCode, then encodes both the account and the new
        // password.
        WkApplication.loadServiceTime(new OnLoadServiceTimeListener() {
            @Override
            public void onSuccess(long time) {
                String userName = etPhoneOrEmail.getText().toString();
                // This is the trimmed pwdFirst, the same value the checks in onClick ran on.
                String pwd = pwdFirst;
                try {
                    userName = UCenter.getInstance(ForgetPwdActivity.this).encode(userName, 60, time);
                    pwd = UCenter.getInstance(ForgetPwdActivity.this).encode(pwd, 60, time);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                HashMap<String, String> map = new HashMap<>();
                // Form fields for the update; the key names, including accout_type, are sent
                // exactly as written.
                map.put("view", "updatepassword");
                map.put("txt_code", code);
                map.put("new_password", pwd);
                map.put("accout_type", "" + accountType);
                map.put("text_str", userName);
                // Request code 2 routes the reply to handleResetResponse.
                ServerApi.submitForgetPassword(map, 2, ForgetPwdActivity.this.hashCode());
            }

            @Override
            public void onFaile() {
                dissprogressDialog();
                WKToast.show(ForgetPwdActivity.this, getString(R.string.lib_net_conn_error));
            }
        });
    }

    /**
     * 重置密码结果
     *
     * @param result
     */
    private void handleResetResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int retcode = jsonObject.optInt("status");
            // On success the screen closes. Otherwise the dialog closes and the server's msg is
            // shown, and a reply that is not JSON shows the generic connection error.
            if (retcode == 1) {
                WKToast.show(this, getString(R.string.forget_modify_succeed));
                finish();
            } else {
                dissprogressDialog();
                WKToast.show(this, jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dissprogressDialog();
            WKToast.show(this, getString(R.string.lib_net_conn_error));
        }
    }

    /**
     * 自动登录请求结果
     *
     * @param result
     */
    private void handleLoginResponse(String result) {
        dissprogressDialog();
        try {
            JSONObject jsonObject = new JSONObject(result);
            int retcode = jsonObject.optInt("status");
            // Status 1 stores the returned data through UserInfoParser and closes with result code
            // 101 for the calling screen. Other statuses show msg, and unparsable replies are
            // ignored.
            if (retcode == 1) {
                UserInfoParser.saveUserInfo(this, jsonObject.optJSONObject("data"));
                setResult(101);
                finish();
            } else {
                String message = jsonObject.optString("msg");
                WKToast.show(this, message);
            }
        } catch (JSONException e) {
        }
    }

    @Override
    protected void onR1BtnClick() {
        super.onR1BtnClick();
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * 重置密码验证码计时
     */
    private void restoreCodeTimer() {
        // The start time and total are the ones handleCodeResponse saved. totalCount is compared
        // with elapsed milliseconds, so it is treated as milliseconds. Example: saved at 10,000 ms
        // with 60,000 and called at 25,000 ms gives passed = 15,000, so a 45,000 ms timer with
        // 1,000 ms ticks starts.
        long startTime = timeCountManager.load_resetCodeTime();
        long currentTime = System.currentTimeMillis();
        long passed = currentTime - startTime;
        int totalCount = timeCountManager.load_resetTimeCount();
        if (passed < totalCount) {//倒计时未结束
            // Skips when a timer already exists, so calling this again during a countdown does not
            // start a second one.
            if(countDownTimer == null) {
                codeButton.setBackgroundResource(R.drawable.btn_gray_pressed);
                codeCounting = true;
                countDownTimer = new MyCountDownTimer(totalCount - passed, 1000, this);
                countDownTimer.start();
            }
        } else {
            // The countdown is over or never started, so any timer is stopped and new code
            // requests are allowed.
            if(countDownTimer != null)
                countDownTimer.cancel();
            codeCounting = false;
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Shows the remaining time in whole seconds; for example, 45,900 ms shows as 45.
        codeButton.setText(getString(R.string.regist_code, "" + (millisUntilFinished / 1000)));
    }

    @Override
    public void onFinish() {
        // When the countdown ends, the button follows the current account: enabled and red if the
        // account is valid, gray and disabled otherwise.
        if (!phoneInvalid) {
            codeButton.setText(getString(R.string.regist_getcode));
            codeButton.setBackgroundResource(R.drawable.btn_red_normal);
            codeButton.setEnabled(true);
        } else {
            codeButton.setText(getString(R.string.getvalidate));
            codeButton.setBackgroundResource(R.drawable.btn_gray_pressed);
            codeButton.setEnabled(false);
        }
        // Clearing the timer lets restoreCodeTimer start a new one after the next successful code
        // request.
        countDownTimer = null;
        codeCounting = false;
    }

    /**
     * Cancels and drops the timer; it changes neither codeCounting nor the values saved in
     * timeCountManager.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown as the screen goes away; the saved start time and length stay in
        // timeCountManager for restoreCodeTimer.
        cancelCountDown();
    }

    /**
     * Classifies the account on every change. Phone is tried first, then email. Anything else, or
     * empty text, marks the account invalid and disables both buttons.
     */
    private class PhoneWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            account = etPhoneOrEmail.getText().toString();
            if (!(account == null || account.isEmpty())) {
                if (WKStringUtil.checkPhone(account)) {
                    accountType = 2;
                    // Enabling the code button here does not get round a running countdown,
                    // because onClick still checks codeCounting.
                    codeButton.setEnabled(true);
                    codeButton.setBackgroundResource(R.drawable.btn_red_normal);
                    phoneInvalid = false;
                    // phoneInvalid was just cleared, so this enables reset only if the code and
                    // both passwords are already valid.
                    if (!phoneInvalid && !codeInvalid && !firstPwdInvalid && !secondPwdInvalid) {
                        resetButton.setEnabled(true);
                        resetButton.setBackgroundResource(R.drawable.btn_red);
                    }
                } else {
                    if (WKStringUtil.checkEmail(account)) {
                        accountType = 1;
                        codeButton.setEnabled(true);
                        codeButton.setBackgroundResource(R.drawable.btn_red_normal);
                        phoneInvalid = false;

                        if (!phoneInvalid && !codeInvalid && !firstPwdInvalid && !secondPwdInvalid) {
                            resetButton.setEnabled(true);
                            resetButton.setBackgroundResource(R.drawable.btn_red);
                        }
                    } else {
                        phoneInvalid = true;
                        resetButton.setEnabled(false);
                        resetButton.setBackgroundColor(getResources().getColor(R.color.list_line_color));
                        codeButton.setEnabled(false);
                        codeButton.setBackgroundResource(R.drawable.btn_gray_pressed);
                    }
                }
            } else {
                phoneInvalid = true;
                codeButton.setEnabled(false);
                codeButton.setBackgroundResource(R.drawable.btn_gray_pressed);
                resetButton.setEnabled(false);
                resetButton.setBackgroundColor(getResources().getColor(R.color.list_line_color));
                // An empty account also shows a prompt toast, for example after the user deletes
                // all the text.
                WKToast.show(ForgetPwdActivity.this, getString(R.string.forget_phone_or_email));
            }
        }
    }

    private class CodeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The code is valid only when its trimmed length is exactly 6. For example, " 123456"
            // passes, while "12345" and "1234567" do not; the characters themselves are not
            // checked.
            code = etCode.getText().toString().trim();
            if (!(code == null || code.isEmpty())) {
                if (code.length() == 6) {
                    codeInvalid = false;
                    if (!phoneInvalid && !codeInvalid && !firstPwdInvalid && !secondPwdInvalid) {
                        resetButton.setEnabled(true);
                        resetButton.setBackgroundResource(R.drawable.btn_red);
                    }

                } else {
                    codeInvalid = true;
                    resetButton.setBackgroundColor(getResources().getColor(R.color.list_line_color));
                    resetButton.setEnabled(false);
                }
            } else {
                codeInvalid = true;
                resetButton.setBackgroundColor(getResources().getColor(R.color.list_line_color));
                resetButton.setEnabled(false);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Tracks the first password: its trimmed value needs at least 6 characters, and
     * afterTextChanged caps the raw text at 20.
     */
    private class FirstPwdWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            pwdFirst = etPwdFirst.getText().toString().trim();
            if (!(pwdFirst == null || pwdFirst.isEmpty())) {
                if (pwdFirst.length() < 6) {
                    firstPwdInvalid = true;
                    resetButton.setBackgroundColor(getResources().getColor(R.color.list_line_color));
                    resetButton.setEnabled(false);
                } else {
                    firstPwdInvalid = false;
                    if (!phoneInvalid && !codeInvalid && !firstPwdInvalid && !secondPwdInvalid) {
                        resetButton.setEnabled(true);
                        resetButton.setBackgroundResource(R.drawable.btn_red);
                    }

                }
            } else {
                firstPwdInvalid = true;
                resetButton.setBackgroundColor(getResources().getColor(R.color.list_line_color));
                resetButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text longer than 20 characters is cut to its first 20, so 21 typed characters leave
            // 20. The setText call runs this watcher again with 20 characters, which no longer
            // exceed the limit, so it does not loop.
            if (s.length() > 20) {
                String subPwd = s.subSequence(0, 20).toString();
                etPwdFirst.setText(subPwd);
                // Puts the cursor at the end of the shortened text.
                etPwdFirst.setSelection(subPwd.length());
                WKToast.show(ForgetPwdActivity.this, ForgetPwdActivity.this.getString(R.string.check_pwd_second));
            }
        }
    }

    /**
     * Applies the same rules as FirstPwdWatcher to the repeated password and its own flag.
     */
    private class SecondPwdWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            pwdSecond = etPwdSecond.getText().toString().trim();
            if (!(pwdSecond == null || pwdSecond.isEmpty())) {
                if (pwdSecond.length() < 6) {
                    secondPwdInvalid = true;
                    resetButton.setBackgroundColor(getResources().getColor(R.color.list_line_color));
                    resetButton.setEnabled(false);
                } else {
                    secondPwdInvalid = false;
                    if (!phoneInvalid && !codeInvalid && !firstPwdInvalid && !secondPwdInvalid) {
                        resetButton.setEnabled(true);
                        resetButton.setBackgroundResource(R.drawable.btn_red);
                    }

                }
            } else {
                secondPwdInvalid = true;
                resetButton.setBackgroundColor(getResources().getColor(R.color.list_line_color));
                resetButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 20) {
                String subPwd = s.subSequence(0, 20).toString();
                etPwdSecond.setText(subPwd);
                etPwdSecond.setSelection(subPwd.length());
                WKToast.show(ForgetPwdActivity.this, ForgetPwdActivity.this.getString(R.string.check_pwd_second));
            }
        }
    }
}
