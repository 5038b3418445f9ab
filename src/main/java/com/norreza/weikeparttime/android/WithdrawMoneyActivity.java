/*
 * Lets the user withdraw part of the cached balance to the saved bank account once a valid amount
 * and a six-digit SMS code are entered. Two text watchers keep the flags moneyInvalid and
 * codeInvalid, and the next button is enabled only when both are false. A code reply stores the
 * send time and wait interval in TimeCountManager, and restoreCountdown rebuilds the button
 * countdown from those stored values, so the wait survives leaving and reopening the screen. A
 * successful withdraw reply becomes a FinanceDetail handed to FinanceDetailActivity before this
 * screen finishes.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.jsonencode.JsonFormat;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.MyCountDownTimer;
import com.norreza.epwk_lib.util.TimeCountManager;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.FinanceDetail;
import com.norreza.weikeparttime.android.service.PushStarter;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawMoneyActivity extends BaseAsyncActivity implements View.OnClickListener, MyCountDownTimer.onCountDownTimerListener{
    private Button btnNext;
    private TextView phoneText;
    private EditText moneyEdit;
    private TextView balanceText;
    private TextView bankNumText;
    private TextView realNameText;

    private Button btnCode;
    private EditText codeEdit;

    private boolean isCountDowns;//是否在倒计时,避免重复获取验证码
    /**
     * Both start true so the next button stays disabled until each watcher has seen valid input.
     */
    private boolean moneyInvalid = true, codeInvalid = true;//金额是否合法,验证码是否合法
    private SharedManager share;
    private TimeCountManager timeCountM;
    private MyCountDownTimer timeCounter;
    /**
     * Latest amount and code text written by the watchers, and later read by submitWithdraw and
     * handleWithdrawResult.
     */
    private String money;
    private String code;
    @Override
    protected int setContentView() {
        return R.layout.layout_withdrawmoney;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        isCountDowns = false;//最开始没有倒计时
        share = SharedManager.getInstance(this);
        timeCountM = TimeCountManager.getInstance(this);

    }

    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.tixian));
        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);

        phoneText = (TextView) findViewById(R.id.tv_phone_withdraw);
        // The stored phone number is shown only through WKStringUtil.encryptPhoneNum, never as raw
        // text.
        phoneText.setText(WKStringUtil.encryptPhoneNum(share.get_phone()));
        moneyEdit = (EditText) findViewById(R.id.edit_money_withdraw);
        moneyEdit.addTextChangedListener(new MoneyTextWatcher());

        balanceText = (TextView) findViewById(R.id.tixian_jine);
        bankNumText = (TextView) findViewById(R.id.bank_num);
        realNameText = (TextView) findViewById(R.id.name);

        // The balance is wrapped in a font tag so Html.fromHtml renders it in red inside the
        // money_enalbe string.
        String balance = "<font color='#f84e4e'>" + SharedManager.getInstance(this).getBalance() + "</font>";
        balanceText.setText(Html.fromHtml(getString(R.string.money_enalbe, balance)));
        bankNumText.setText(WKStringUtil.formatToBankNum(SharedManager.getInstance(this).getBank()));
        realNameText.setText(SharedManager.getInstance(this).getRealname());

        btnCode = (Button) findViewById(R.id.btn_code_withdraw);
        btnCode.setOnClickListener(this);
        codeEdit = (EditText) findViewById(R.id.edit_code_withdraw);
        codeEdit.addTextChangedListener(new CodeTextWatcher());

        // Runs after btnCode is assigned because it may change the button's background and start
        // the timer that writes its text.
        restoreCountdown();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                money = moneyEdit.getText().toString();
                // Amounts below 10 are refused with a toast; for example "9.5" shows the toast
                // while "10" goes on to submit.
                if(Double.valueOf(money)<10) {
                    WKToast.show(this, getString(R.string.tixian_money_size));
                }else{
					submitWithdraw();
                }
                break;
            case R.id.btn_code_withdraw:
                // Taps during a running countdown are ignored so a second code is not requested
                // before the interval ends.
                if(!isCountDowns)
                    requestWithdrawCode();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(int action, String result, String apiname, HttpResult.HttpResultLoadState resultLoadState, String message) {
        dissprogressDialog();
        // Action 1 carries the withdraw reply and action 2 the code reply; any other action is
        // ignored after the dialog is dismissed.
        switch (action) {
            case 1:
                handleWithdrawResult(result);
                break;
            case 2:
                handleCodeResult(result);
                break;
        }
    }

    @Override
    public void onRequestFail(int action, HttpResult.HttpResultStatus resultStatus, HttpResult.HttpResultLoadState resultLoadState, String message) {
        dissprogressDialog();
        WKToast.show(this, message);
    }

    /**
     * Validates the amount on each edit against the cached balance and decides, together with
     * codeInvalid, whether the next button is enabled.
     */
    private class MoneyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            money = moneyEdit.getText().toString();
            if(money!=null && !money.isEmpty()) {
                // The button is disabled first on every non-empty edit; only the valid branch
                // below can enable it again.
                btnNext.setBackgroundColor(getResources().getColor(R.color.list_line_color));
                btnNext.setEnabled(false);
                // Text starting with "0" or "." is refused and cleared, so "05", ".5" and also
                // "0.5" are all rejected; clearing re-fires this watcher, whose empty branch then
                // sets moneyInvalid to true.
                if(!money.startsWith("0") && !money.startsWith(".")) {
                    // Both sides are parsed as doubles; with a balance of "100", typing "150"
                    // marks the amount invalid and shows the overrun toast, while "80" marks it
                    // valid.
                    if(Double.valueOf(money)>Double.valueOf(SharedManager.getInstance(WithdrawMoneyActivity.this).getBalance())) {
                        moneyInvalid = true;
                        WKToast.show(WithdrawMoneyActivity.this, getString(R.string.tixian_money_overrun));
                    }else {
                        moneyInvalid = false;
                        if(!codeInvalid && !moneyInvalid) {
                            btnNext.setBackgroundResource(R.drawable.btn_red);
                            btnNext.setEnabled(true);
                        }
                    }
                }else{
                    WKToast.show(WithdrawMoneyActivity.this,getString(R.string.tixian_money_size));
                    moneyEdit.setText("");
                }
            }else{
                moneyInvalid = true;
                btnNext.setBackgroundColor(getResources().getColor(R.color.list_line_color));
                btnNext.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Treats the trimmed code as valid only at exactly six characters; for example "12345"
     * disables the button and "123456" enables it if the amount is also valid.
     */
    private class CodeTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            code = codeEdit.getText().toString().trim();
            if(code!=null && !code.isEmpty()) {
                if(code.length()==6) {
                    codeInvalid = false;
                    if(!codeInvalid && !moneyInvalid) {
                        btnNext.setBackgroundResource(R.drawable.btn_red);
                        btnNext.setEnabled(true);
                    }
                }else{
                    codeInvalid = true;
                    btnNext.setBackgroundColor(getResources().getColor(R.color.list_line_color));
                    btnNext.setEnabled(false);
                }
            }else {
                codeInvalid = true;
                btnNext.setBackgroundColor(getResources().getColor(R.color.list_line_color));
                btnNext.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
	
	/**
	 * The progress dialog stays up until onRequestSuccess or onRequestFail dismisses it.
	 */
	private void submitWithdraw(){
        showLoadingProgressDialog();
        ServerApi.submitWithdraw(share.get_phone(), code, money,
                SharedManager.getInstance(this).getBankId(), 1,
                hashCode());
    }

    /**
     * On status 1 builds a pending FinanceDetail and opens its detail screen; any other status
     * toasts the server's msg, and a JSON parse error is only printed.
     */
    private void handleWithdrawResult(String result){
        JSONObject object;
        try {
            object = new JSONObject(result);
            int status = object.getInt("status");
            if(status==1) {
                JSONObject data = object.getJSONObject("data");
                String bankName = JsonFormat.getJSONString(data, "bank_name");
                int time = JsonFormat.getJSONInt(data, "bank_sub_time");
                FinanceDetail finance = new FinanceDetail();
                // The description joins real name, bank name and the masked bank number with
                // "<br><br>" separators.
                finance.setDescription(SharedManager.getInstance(this).getRealname() + "<br><br>" + bankName + "<br><br>" + WKStringUtil.encryptBankNum(SharedManager.getInstance(this).getBank()));
                finance.setTime((long) time);
                finance.setType(0);
                // The amount is shown as an outflow, so a withdrawal of "50" is recorded as "-50".
                finance.setMoney("-" + money);
                finance.setStatusText(getString(R.string.statusing));
                Intent intent = new Intent();
                intent.setClass(WithdrawMoneyActivity.this, FinanceDetailActivity.class);
                intent.putExtra("finance", finance);
                intent.putExtra("type", "money");
                startActivity(intent);
                // Finishing here means Back from the detail screen does not return to this form.
                this.finish();
            }else{
                WKToast.show(this, object.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the milliseconds since the last code was sent with the stored interval and, if it
     * has not yet passed, runs a timer for the remainder; for example a stored 60000 with 20000
     * elapsed starts a 40000 ms timer ticking every second.
     */
    private void restoreCountdown() {
        long last = timeCountM.load_withdrawCodeTime();
        long cur = System.currentTimeMillis();
        long badTime = cur-last;
        int spaceTime = timeCountM.load_withdrawTimeCount();
        if(badTime<spaceTime) {
            // The null check keeps a second timer from starting while one is already running.
            if(timeCounter==null) {
                btnCode.setBackgroundResource(R.drawable.btn_gray_pressed);
                isCountDowns = true;
                timeCounter = new MyCountDownTimer(spaceTime-badTime, 1000, this);
                timeCounter.start();
            }
        }else{
            if(timeCounter!=null)
                timeCounter.cancel();
            isCountDowns = false;
        }
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the timer from touching views of a destroyed screen; the stored time
		// and interval remain, so the next visit can resume.
		cancelCountdown();
	}

    private void cancelCountdown() {
        if(timeCounter!=null) {
            timeCounter.cancel();
            timeCounter = null;
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 39999 ms left is shown as 39 seconds.
        btnCode.setText(getString(R.string.phone_sec, "" + millisUntilFinished/1000));
    }

    @Override
    public void onFinish() {
        btnCode.setText(getString(R.string.regetvalidate));
        btnCode.setBackgroundResource(R.drawable.btn_red_normal);
        // Clearing timeCounter lets restoreCountdown start a fresh timer after the next code
        // request.
        timeCounter = null;
        isCountDowns = false;
    }

    private void requestWithdrawCode() {
        showLoadingProgressDialog();
        ServerApi.authMobileSendCode(share.get_phone(), 2, hashCode());
    }

    private void handleCodeResult(String result){
        dissprogressDialog();
        JSONObject object;
        try {
            object = new JSONObject(result);
            int status = object.getInt("status");
            // The server's msg is shown whatever the status.
            WKToast.show(this, object.getString("msg"));
            if(status==1) {
                JSONObject data = object.getJSONObject("data");
                int spaceTime = data.getInt("spacetime");
                // The send time and interval must be saved before restoreCountdown, which reads
                // them back to start the timer.
                timeCountM.save_withdrawCodeTime(System.currentTimeMillis());
                timeCountM.save_withdrawTimeCount(spaceTime);
                restoreCountdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
            WKToast.show(this, getString(R.string.main_right_mymsm_soucang_faile));
        }

    }
}
