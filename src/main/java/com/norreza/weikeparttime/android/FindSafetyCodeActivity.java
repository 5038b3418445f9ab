/*
 * Lets the user recover a security code through SMS verification, or set a new six-digit code, in
 * a single screen. With intent type 1 it shows the verification layout. The get_validate button
 * sends an SMS code (request id 3), and the tick button checks the entered code (id 4). A
 * successful check switches the screen to the set layout in place, and the next tick sends the new
 * code along with the earlier verification code (id 2). Server replies arrive in onRequestSuccess
 * and are routed by request id. The resend countdown is saved in TimeCountManager, so reopening
 * the screen resumes it, and isCounting blocks resending while it runs.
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

public class FindSafetyCodeActivity extends BaseAsyncActivity implements View.OnClickListener, MyCountDownTimer.onCountDownTimerListener {


    /**
     * Both are filled only in onR2BtnClick; validateCode is read from the verification field, and
     * that value is then reused in the later set request.
     */
    private String newSafeCode, validateCode;

    // 1: find the safe code via phone validation, otherwise: set a new safe code
    private int safeCodeType;
    private SharedManager sharedManager;
    private View findSafeCodeLayout;
    private View setSafeCodeLayout;
    private ImageView showSafeCodeView, showNewSafeCodeView;
    private EditText newSafeCodeEdit, safeCodeEdit, validateEdit;
    /**
     * passwordVisible and newPasswordVisible are 0 while the matching field masks its digits and 1
     * while it shows them plainly.
     */
    private int validateAction, passwordVisible, newPasswordVisible;
    /**
     * True from the moment a countdown starts until onFinish or restoreCountDown clears it;
     * onClick uses it to block new code requests.
     */
    private boolean isCounting = false;
    private Button getValidateButton;
    private TimeCountManager timeCountManager;
    private MyCountDownTimer countDownTimer;
    private TextView phoneText;
    private WkApplication app;

    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected int setContentView() {
        return R.layout.layout_findsafecode;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        sharedManager = SharedManager.getInstance(this);
        app = WkApplication.getWkApp();
        timeCountManager = TimeCountManager.getInstance(this);
        // A missing extra gives 0, so any type other than 1 opens directly in set mode.
        safeCodeType = getIntent().getIntExtra("type", 0);

    }

    @Override
    protected void initView() {
        setR2BtnImage(R.drawable.btn_tick);
        newSafeCodeEdit = (EditText) findViewById(R.id.new_safe_code_ed);
        safeCodeEdit = (EditText) findViewById(R.id.safe_ed);
        showSafeCodeView = (ImageView) findViewById(R.id.show_safe_code);
        showNewSafeCodeView = (ImageView) findViewById(R.id.show_new_safe_code);
        showSafeCodeView.setOnClickListener(this);
        showNewSafeCodeView.setOnClickListener(this);
        findSafeCodeLayout = findViewById(R.id.layout_find_safecode);
        setSafeCodeLayout = findViewById(R.id.layout_setsafecode);
        phoneText = (TextView) findViewById(R.id.phone);
        getValidateButton = (Button) findViewById(R.id.get_validate);
        validateEdit = (EditText) findViewById(R.id.validate_ed);
        if (safeCodeType == 1) {
            setTitleText(getString(R.string.find_safe_code));
            findSafeCodeLayout.setVisibility(View.VISIBLE);
            phoneText.setText(WKStringUtil.encryptPhoneNum(sharedManager.get_phone()));
            getValidateButton.setOnClickListener(this);
            // Resumes a countdown that is still running from an earlier send, so the button stays
            // gray and blocked after the screen is reopened.
            restoreCountDown();
        } else {
            setTitleText(getString(R.string.set_safe_code));
            setSafeCodeLayout.setVisibility(View.VISIBLE);
        }
        // Caps the field at six characters: typing "1234567" resets the text to "123456", moves
        // the cursor to the end and shows the length toast. The setText call fires this watcher
        // again, but the length is then 6, so it does not loop.
        newSafeCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 6) {
                    String text = editable.subSequence(0, 6).toString();
                    newSafeCodeEdit.setText(text);
                    newSafeCodeEdit.setSelection(text.length());
                    WKToast.showCenter(FindSafetyCodeActivity.this, getString(R.string.safecode_lenth));

                }
            }
        });
        // Same six-character cap for the second code field, which onR2BtnClick compares against
        // the first.
        safeCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 6) {
                    String text = editable.subSequence(0, 6).toString();
                    safeCodeEdit.setText(text);
                    safeCodeEdit.setSelection(text.length());
                    WKToast.showCenter(FindSafetyCodeActivity.this, getString(R.string.safecode_lenth));

                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.get_validate:
                validateAction = 1;
                // Taps during a running countdown are ignored, so no extra SMS request is sent.
                if (!isCounting)
                    requestValidateCode();
                break;
            case R.id.show_safe_code:
                // The text is read before the input type changes so the cursor can be put back at
                // its end afterwards.
                String newPwd = safeCodeEdit.getText().toString();
                if (passwordVisible == 0) {
                    passwordVisible = 1;
                    showSafeCodeView.setImageResource(R.mipmap.pwd_visible);
                    // Plain TYPE_CLASS_NUMBER shows the digits; adding
                    // TYPE_NUMBER_VARIATION_PASSWORD masks them again.
                    safeCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    passwordVisible = 0;
                    showSafeCodeView.setImageResource(R.mipmap.pwd_invisible);
                    safeCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                }
                safeCodeEdit.setSelection(newPwd.length());
                break;
            case R.id.show_new_safe_code:
                String oldPwd = newSafeCodeEdit.getText().toString();
                if (newPasswordVisible == 0) {
                    newPasswordVisible = 1;
                    showNewSafeCodeView.setImageResource(R.mipmap.pwd_visible);
                    newSafeCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    newPasswordVisible = 0;
                    showNewSafeCodeView.setImageResource(R.mipmap.pwd_invisible);
                    newSafeCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                }
                newSafeCodeEdit.setSelection(oldPwd.length());
                break;
        }

    }

    /**
     * Handles the tick button. Its branch depends on safeCodeType, which handleVerifyResult
     * changes to 2 after a successful check.
     */
    @Override
    protected void onR2BtnClick() {
        HashMap<String, String> param = new HashMap<String, String>();
        if (safeCodeType == 1) {
            validateCode = validateEdit.getText().toString();
            // A verification code shorter than six characters is rejected locally before any
            // request is sent.
            if (validateCode == null || validateCode.isEmpty()) {
                WKToast.show(this, getString(R.string.validate_null));
            } else if (validateCode.length() < 6) {
                WKToast.show(this, getString(R.string.validate_lenth));
            } else {
                showLoadingProgressDialog();
                param.put("phone", sharedManager.get_phone());
                param.put("phone_code", validateCode);
                // Request id 4 makes onRequestSuccess route the reply to handleVerifyResult.
                ServerApi.checkPhoneCode(param, 4, hashCode());
            }
        } else {
            newSafeCode = newSafeCodeEdit.getText().toString();
            // Checks run in this order, and only the first failure is shown: first field empty,
            // second field empty, either shorter than six, the two differ, either fails
            // WKStringUtil.checkSafeCode.
            if (safeCodeEdit.getText() == null || safeCodeEdit.getText().toString().isEmpty()) {
                WKToast.show(this, getString(R.string.safecode_null));

            } else if (newSafeCode == null || newSafeCode.isEmpty()) {
                WKToast.show(this, getString(R.string.confirm_safecode_null));

            } else if (newSafeCode.length() < 6 || safeCodeEdit.getText().toString().length() < 6) {
                WKToast.show(this, getString(R.string.safecode_lenth));

            } else if (!newSafeCode.equals(safeCodeEdit.getText().toString())) {
                WKToast.show(this, getString(R.string.safecode_budengyu));
            } else if (!WKStringUtil.checkSafeCode(newSafeCode) || !WKStringUtil.checkSafeCode(safeCodeEdit.getText().toString())) {
                WKToast.show(this, getString(R.string.safe_code_rule));
            } else {

                showLoadingProgressDialog();
                param.put("phone", sharedManager.get_phone());
                // Sends the verification code saved during the verification step. When the screen
                // opened directly in set mode, that step never ran.
                param.put("phone_code", validateCode);
                param.put("password", newSafeCode);
                // Request id 2 makes onRequestSuccess route the reply to handleSetResult.
                ServerApi.setSecurityCode(param, 2, hashCode());
            }

        }
    }


    @Override
    public void onRequestSuccess(int code, String result, String msg, HttpResult.HttpResultLoadState state, String disPlay) {
        // The loading dialog is closed for every reply before routing; ids other than 2, 3 and 4
        // are otherwise ignored.
        dissprogressDialog();
        switch (code) {
            case 4:
                handleVerifyResult(result);
                break;
            case 2:
                handleSetResult(result);
                break;
            case 3:
                handleSendCodeResult(result);
                break;
        }
    }


    @Override
    public void onRequestFail(int code, HttpResult.HttpResultStatus status, HttpResult.HttpResultLoadState state, String error) {
        dissprogressDialog();
        // Shows the error text supplied by the network layer for any failed request, whatever its
        // id.
        WKToast.show(this, error);

    }


    private void requestValidateCode() {
        showLoadingProgressDialog();
        // Request id 3 makes onRequestSuccess route the reply to handleSendCodeResult, which
        // starts the countdown.
        ServerApi.securityCodeSend(sharedManager.get_phone(), 3, hashCode());
    }

    /**
     * Compares the time since the last saved send with the saved interval, both treated as
     * milliseconds. For example, a send 20,000 ms ago with an interval of 60,000 starts a 40,000
     * ms timer ticking every 1,000 ms. If the interval has already passed, the timer is cancelled
     * and isCounting is cleared.
     */
    private void restoreCountDown() {
        long lastTime = timeCountManager.load_findPayPwdCodeTime();
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - lastTime;
        int spaceTime = timeCountManager.load_findPayPwdTimeCount();
        if (diffTime < spaceTime) {
            // Starts a timer only when none exists, so repeated calls while one is running do not
            // create a second timer.
            if (countDownTimer == null) {
                getValidateButton.setBackgroundResource(R.drawable.btn_gray_pressed);
                isCounting = true;
                countDownTimer = new MyCountDownTimer(spaceTime - diffTime, 1000, FindSafetyCodeActivity.this);
                countDownTimer.start();
            }
        } else {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            isCounting = false;

        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Shows whole seconds left, so 39,500 ms displays as 39.
        getValidateButton.setText(getString(R.string.phone_sec, millisUntilFinished / 1000 + ""));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so it does not keep calling onTick and onFinish on the views of a
        // destroyed activity.
        cancelCountDown();
    }

    /**
     * Always shows the server's msg. On status 1 it saves the send time, the server's spacetime
     * interval and the phone number, then calls restoreCountDown, which finds the new send inside
     * its interval and starts the timer. Malformed JSON shows a generic failure toast.
     */
    private void handleSendCodeResult(String result) {
        try {
            JSONObject object = new JSONObject(result);
            int status = object.getInt("status");
            WKToast.show(this, object.getString("msg"));
            if (status == 1) {
                JSONObject dataObject = object.getJSONObject("data");
                int spaceTime = dataObject.getInt("spacetime");
                timeCountManager.save_findPayPwdCodeTime(System.currentTimeMillis());
                timeCountManager.save_findPayPwdTimeCount(spaceTime);
                timeCountManager.save_accPhone(sharedManager.get_phone());
                restoreCountDown();
            }
        } catch (Exception e) {
            e.printStackTrace();
            WKToast.show(this, getString(R.string.main_right_mymsm_soucang_faile));
        }
    }


    /**
     * On status 1 the screen switches to set mode in place rather than opening a new screen.
     * Setting safeCodeType to 2 sends the next tick into the set branch. Any other status shows
     * the server message and stays in verification mode.
     */
    private void handleVerifyResult(String result) {
        try {
            JSONObject object = new JSONObject(result);
            int status = object.getInt("status");
            if (status == 1) {
                safeCodeType = 2;
                setTitleText(getString(R.string.set_safe_code));
                setSafeCodeLayout.setVisibility(View.VISIBLE);
                findSafeCodeLayout.setVisibility(View.GONE);
            } else {
                WKToast.show(this, object.getString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            WKToast.show(this, getString(R.string.main_right_mymsm_soucang_faile));
        }
    }

    /**
     * The activity closes only when the server reports status 1; otherwise its message is shown
     * and the user can try again.
     */
    private void handleSetResult(String result) {
        try {
            JSONObject object = new JSONObject(result);
            int status = object.getInt("status");
            WKToast.show(this, object.getString("msg"));
            if (status == 1) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            WKToast.show(this, getString(R.string.main_right_mymsm_soucang_faile));
        }
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Setting the field to null lets restoreCountDown create a new timer later.
            countDownTimer = null;
        }
    }

    @Override
    public void onFinish() {
        // Puts the button back to its normal red look with the "get again" text. Clearing the
        // timer and isCounting allows the next send.
        getValidateButton.setText(getString(R.string.regetvalidate));
        getValidateButton.setBackgroundResource(R.drawable.btn_red_normal);
        countDownTimer = null;
        isCounting = false;
    }

}
