/*
 * Logs in with a phone number and an SMS code in two steps. In step one, the get-password button
 * is enabled only for an eleven-character number that WKStringUtil.checkPhone accepts, and a press
 * requests a code as request 1. A successful reply stores the send time and the server's spacetime
 * through TimeCountManager, starts a countdown during which the resend button ignores presses, and
 * shows step two. Filling every cell of the code grid sends the phone and code as request 2:
 * success saves the user data and finishes with result 100, and failure clears the grid. Pressing
 * back in step two returns to step one.
 */
package com.norreza.weikeparttime.android;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.MyCountDownTimer;
import com.norreza.epwk_lib.util.TimeCountManager;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.parse.UserInfoParser;
import com.norreza.weikeparttime.android.service.PushStarter;
import com.jungly.gridpasswordview.GridPasswordView;

import java.util.HashMap;

import org.json.JSONObject;

public class DynamicPassWordActivity extends BaseAsyncActivity implements View.OnClickListener, MyCountDownTimer.onCountDownTimerListener{

	private View loginOneView;
	private View loginTwoView;
	private EditText phoneEdit;
	private TextView phoneNumText;
	private Button getValidateButton;
	private Button getPwdButton;
	private TextView loginNormalText;
	private GridPasswordView codeInput;
	private ImageButton clearButton;
	private boolean codeSent;
	private TimeCountManager timeCountManager;
	private MyCountDownTimer countDownTimer;
	/**
	 * True while a countdown runs; the resend button ignores presses then.
	 */
	private boolean counting=false;
	
	@Override
	protected int setContentView() {
		return R.layout.layout_dynamicpassword;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		timeCountManager = TimeCountManager.getInstance(this);
	}

	@Override
	protected void singleLogin() {
		PushStarter.initPush(this, "");
	}

	@Override
	protected void initView() {
		setTitleText(getString(R.string.login));
		setR3BtnText(getString(R.string.regist));
		loginOneView=findViewById(R.id.login_one);
		getValidateButton=(Button) findViewById(R.id.get_validate);
		phoneNumText=(TextView) findViewById(R.id.phone_num_tx);
		getValidateButton.setOnClickListener(this);
		loginTwoView=findViewById(R.id.login_two);
		clearButton=(ImageButton) findViewById(R.id.pwd_clear_bt);
		clearButton.setOnClickListener(this);
		phoneEdit=(EditText) findViewById(R.id.phone_ed);
		phoneEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(TextUtils.isEmpty(s)){
					clearButton.setVisibility(View.GONE);
					getPwdButton.setBackgroundResource(R.color.list_line_color);
					getPwdButton.setEnabled(false);
				}else{
					clearButton.setVisibility(View.VISIBLE);
					// The button is enabled only at exactly 11 characters that pass checkPhone;
					// any other length disables it.
					if(s.length()==11){
						if(!WKStringUtil.checkPhone(s.toString())){
							getPwdButton.setBackgroundResource(R.color.list_line_color);
							getPwdButton.setEnabled(false);
						}else{
							getPwdButton.setBackgroundResource(R.drawable.btn_red);
							getPwdButton.setEnabled(true);
						}
					}else{
						getPwdButton.setBackgroundResource(R.color.list_line_color);
						getPwdButton.setEnabled(false);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		codeInput=(GridPasswordView) findViewById(R.id.yanzhengma);
		codeInput.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			
			@Override
			public void onMaxLength(String onputPsd) {
				// Fires once the grid holds its full code length. The number is read again from
				// phoneEdit, which was disabled once the code was sent.
				showLoadingProgressDialog();
				HashMap<String,String> parmas=new HashMap<String,String>();
				parmas.put("phone", phoneEdit.getText().toString());
				parmas.put("phone_code", onputPsd);
				// Request id 2 routes the reply to handleLoginResponse.
				ServerApi.loginMobile(DynamicPassWordActivity.this, parmas, 2, DynamicPassWordActivity.this.hashCode());
			}
			
			@Override
			public void onChanged(String text) {
				
			}
		});
		codeInput.togglePasswordVisibility();
		getPwdButton=(Button) findViewById(R.id.btn_getpwd);
		// Stays disabled until the number watcher accepts a full number.
		getPwdButton.setEnabled(false);
		getPwdButton.setOnClickListener(this);
		loginNormalText=(TextView) findViewById(R.id.login_putong);
		loginNormalText.setOnClickListener(this);
	}

	@Override
	public void onRequestSuccess(int what, String data, String message, HttpResult.HttpResultLoadState loadState, String url) {
		dissprogressDialog();
		// what is the request id given when the call was made: 1 for the code request and 2 for
		// login.
		switch (what) {
		case 1:
			handleSmsResponse(data);
			break;
		case 2:
			handleLoginResponse(data);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onR3BtnClick() {
		// Result code 102 sets this exit apart from the 100 set after a successful login.
		setResult(102);
		finish();
	}
	
	@Override
	public void onRequestFail(int what, HttpResult.HttpResultStatus statu, HttpResult.HttpResultLoadState loadState, String message) {
		dissprogressDialog();
		 WKToast.show(this, message);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.pwd_clear_bt:
			if(!TextUtils.isEmpty(phoneEdit.getText().toString())){
				phoneEdit.setText("");
			}
			break;
		case R.id.btn_getpwd:
			requestSmsCode();
			break;
		case R.id.get_validate:
			// The resend button does nothing while counting; the get-password button has no such
			// check.
			if(!counting){
				requestSmsCode();
			}
			break;
		case R.id.login_putong:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取短信验证码
	 */
	private void requestSmsCode(){
		showLoadingProgressDialog();
		ServerApi.loginMobileCode(phoneEdit.getText().toString(), 1, hashCode());
	}
	
	/**
	 * Starts the resend countdown from the two saved values. For example, if the send was saved at
	 * time t with a count of 60000 and it is now t+15000, the offset of 15000 is below 60000, so a
	 * 45000 ms timer ticking each second starts. A timer that already exists is left running. Once
	 * the limit has passed, any timer is cancelled and counting is cleared.
	 */
	private void restoreCountDown() {
        long elapsedTime = timeCountManager.load_phonePasswordCodeTime();
        long offsetMilliseconds = System.currentTimeMillis() - elapsedTime;
        int maxCountMilliSeconds = timeCountManager.load_phonePasswordTimeCount();
        if(offsetMilliseconds < maxCountMilliSeconds){
    		 if(countDownTimer == null){
    			getValidateButton.setBackgroundResource(R.drawable.btn_gray_pressed);
 				counting=true;
    			countDownTimer = new MyCountDownTimer(maxCountMilliSeconds-offsetMilliseconds, 1000L, this);
    			countDownTimer.start();
    		 }
    	}
    	else{
    		if(countDownTimer != null){
    			countDownTimer.cancel();
    	       }
    		counting=false;
    	}
    }
	/**
	 * 验证码发送成功
	 */
	private void handleSmsResponse(String data){
		try {
			 JSONObject json=new JSONObject(data);
			int statusCode = json.getInt("status");
			 WKToast.show(this, json.getString("msg"));
			 if(statusCode==1){
				 phoneEdit.setEnabled(false);
				 phoneNumText.setText(getString(R.string.yifasong)+ WKStringUtil.encryptPhoneNum(phoneEdit.getText().toString()));
				 // spacetime is stored as the countdown length, which restoreCountDown compares
				 // with elapsed milliseconds.
				 int time=json.getJSONObject("data").getInt("spacetime");
				 // The send time and count are saved before restoreCountDown reads them back. A
				 // countdown left from an earlier send is cancelled, so the new one starts.
				 timeCountManager.save_phonePasswordCodeTime(System.currentTimeMillis());
				 timeCountManager.save_phonePasswordTimeCount(time);
				 cancelCountDown();
				 restoreCountDown();
				 codeSent=true;
				 loginOneView.setVisibility(View.GONE);
				 loginTwoView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			 WKToast.show(this,getString(R.string.main_right_mymsm_soucang_faile));
		}
		
	}
		/**
		 * 登录
		 */
	private void handleLoginResponse(String data){
		try {
			JSONObject json=new JSONObject(data);
			int statusCode = json.getInt("status");
			 // The server's message is shown whatever the status.
			 WKToast.show(this, json.getString("msg"));
			 if(statusCode==1){
				 UserInfoParser.saveUserInfo(this,  json.getJSONObject("data"));
				 setResult(100);
				 finish();
			 }else{
				// On rejection the grid is emptied so a new code can be typed, and onMaxLength
				// fires again once it is full.
				codeInput.clearPassword(); 
			 }
		} catch (Exception e) {
			e.printStackTrace();
			 WKToast.show(this, getString(R.string.main_right_mymsm_soucang_faile));
		}
	}
	@Override
	public void onTick(long millisUntilFinished) {
		// Shows whole seconds left, rounded down; for example, 45999 ms shows 45.
		getValidateButton.setText(getString(R.string.phone_sec,millisUntilFinished/1000+""));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the timer so it stops calling back into the finished activity.
		cancelCountDown();
	}
	/**
	 * 取消CountDownTimer
	 */
	private void cancelCountDown(){
		if(countDownTimer!=null){
			countDownTimer.cancel();
			// Setting the field to null lets restoreCountDown create a new timer, since it skips
			// creation while one exists.
			countDownTimer=null;
		}
	}
	@Override
	public void onFinish() {
		getValidateButton.setText(getString(R.string.regetvalidate));
		getValidateButton.setBackgroundResource(R.drawable.btn_red_normal);
		// Cleared so a later send can start a fresh timer.
		countDownTimer=null;
		counting=false;
	}
	@Override
	public void onBackPressed() {
		// Leaving step two re-enables the number field and empties the code, but any countdown
		// keeps running.
		if(loginTwoView.getVisibility()==View.VISIBLE){
			loginTwoView.setVisibility(View.GONE);
			loginOneView.setVisibility(View.VISIBLE);
			phoneEdit.setEnabled(true);
			codeInput.setPassword("");
		}else{
			finish();
		}
	}
}
