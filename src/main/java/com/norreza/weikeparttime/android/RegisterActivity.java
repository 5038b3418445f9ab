/*
 * Collects a phone number for registration and enables the next button only for an 11-character
 * number that passes WKStringUtil.checkPhone. Pressing next with a number different from the one
 * saved in OtherManager sends a code request. On success (request id 1) the phone and send time
 * are saved and MessageCheckActivity opens with the server's resend interval. Pressing next with
 * the saved number skips the request and passes the wait still remaining. Results from the check
 * page and from email registration close this page, and some of them pass result 100 back to the
 * caller.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.OtherManager;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.device.ActivityUtil;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页
 * 
 */
public class RegisterActivity extends BaseAsyncActivity implements View.OnClickListener {
	private EditText phoneEdit;
	private Button nextButton;
	private TextView emailRegisterView;
	/**
	 * Phone saved after the last successful code request; onResume reloads it and onClick compares
	 * the field with it to decide whether a new code is needed.
	 */
	private String registeredPhone = "";
	/**
	 * Resend interval in milliseconds. It starts at 60000 and is replaced by the server's
	 * spacetime seconds times 1000 after a successful send.
	 */
	private long spaceTime = 1*60*1000;//默认1分钟

	@Override
	protected int setContentView() {
		return R.layout.layout_register;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void singleLogin() {
		PushStarter.initPush(this, "");
	}

	@Override
	protected void initView() {
		setBackBtnImage(R.mipmap.x);
		setTitleText(getString(R.string.regist));
		///右上角登录
		setR3BtnText(getString(R.string.login));
		
		phoneEdit = (EditText) findViewById(R.id.edit_regist_phone);
		nextButton = (Button) findViewById(R.id.btn_regist_next);
		
		phoneEdit.addTextChangedListener(new PhoneTextWatcher());
		
		nextButton.setOnClickListener(this);
		
		emailRegisterView = (TextView) findViewById(R.id.email_register);
		emailRegisterView.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so whatever the user typed is replaced by the saved phone; setText
		// also fires PhoneTextWatcher, which brings the button state in line with the restored
		// number.
		registeredPhone = OtherManager.getInstance(this).getRegistPhone();
		phoneEdit.setText(registeredPhone);
		super.onResume();
	}

	/**
	 * 手机号控制
	 */
	private class PhoneTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads the field itself rather than s and trims it, so input made only of spaces
			// counts as empty and keeps the button disabled.
			String phone = phoneEdit.getText().toString().trim();
			if(phone != null && phone.length() > 0) {
				// Only a trimmed length of exactly 11 reaches checkPhone; shorter or longer input
				// disables the button without a toast.
				if(phone.length() == 11) {
					nextButton.setBackgroundResource(R.drawable.btn_red);
					nextButton.setEnabled(true);
					// The button is enabled just above and then disabled again here if the check
					// fails, so a rejected 11-digit number ends disabled and shows a toast.
					if(!WKStringUtil.checkPhone(phoneEdit.getText().toString())){
						WKToast.show(RegisterActivity.this,getString(R.string.regist_phone_check));
						nextButton.setBackgroundColor(getResources().getColor(R.color.list_line_color));
						nextButton.setEnabled(false);
					} else {
						nextButton.setBackgroundResource(R.drawable.btn_red);
						nextButton.setEnabled(true);
					}
				} else {
					nextButton.setBackgroundColor(getResources().getColor(R.color.list_line_color));
					nextButton.setEnabled(false);
				}
			} else {
				nextButton.setBackgroundColor(getResources().getColor(R.color.list_line_color));
				nextButton.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
		
	}

	/**
	 * 注册
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_regist_next:
				// Milliseconds since the saved send time. Example with spaceTime 60000: sent 20000
				// ms ago gives spacetime "40000"; sent 90000 ms ago gives "0", meaning no wait.
				long sp = System.currentTimeMillis() - OtherManager.getInstance(this).getRegistTime();
				// Compares the untrimmed text with the saved phone; any difference requests a new
				// code instead of reusing the earlier one.
				if (!phoneEdit.getText().toString().equals(registeredPhone)) {
					sendCode();
				} else {
					Intent it = new Intent(this, MessageCheckActivity.class);

					it.putExtra("phone", phoneEdit.getText().toString());
					if (sp > spaceTime) {
						it.putExtra("spacetime", String.valueOf(0));
					} else {
						it.putExtra("spacetime", String.valueOf(spaceTime - sp));
					}
					// Request code 100 is what onActivityResult checks before it forwards result
					// 100 and finishes.
					startActivityForResult(it, 100);
					overridePendingTransition(R.anim.activity_in, R.anim.activity_none);
				}
				break;
			case R.id.email_register:
				Intent intent = new Intent(this,EmailRegisterActivity.class);
				// Request code 2222 pairs with the 1111 and 3333 result branches in
				// onActivityResult.
				ActivityUtil.startActivityForResult(this, intent, 2222);
				break;
		}
	}

	/**
	 * 发送手机验证码的网络请求
	 */
	private void sendCode() {
		showLoadingProgressDialog();//显示进度框
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", phoneEdit.getText().toString());
		// Request id 1 is the only id onRequestSuccess routes to handleSendResponse.
		ServerApi.sendRegisterCode(params, 1, hashCode());
	}

	@Override
	protected void onR3BtnClick() {
		finish();
	}

	@Override
	public void onRequestSuccess(int id, String callbackInfo, String tag,
								 HttpResult.HttpResultLoadState loadState, String result) {
		//成功回调
		dissprogressDialog();//关闭进度框
		switch (id) {
		case 1:
			handleSendResponse(callbackInfo);
			break;
		}
	}

	@Override
	public void onRequestFail(int id, HttpResult.HttpResultStatus status,
							  HttpResult.HttpResultLoadState loadState, String failInfo) {
		//失败回调
		dissprogressDialog();//关闭进度框
		WKToast.show(this, failInfo);
	}

	/**
	 * 处理服务器返回信息
	 * @param response
	 */
	private void handleSendResponse(String response) {
		try {
			JSONObject result = new JSONObject(response);
			int status = result.optInt("status");
			if (status == 1) {
				// The server gives the interval in seconds, for example spacetime 60 becomes 60000
				// ms. If data or spacetime is missing, getJSONObject or getInt throws, the catch
				// below runs, and nothing is saved or opened.
				spaceTime = result.getJSONObject("data").getInt("spacetime") * 1000;//获得验证码发送间隔时间
				OtherManager.getInstance(this).saveRegistPhone(phoneEdit.getText().toString());//保存手机号
				OtherManager.getInstance(this).saveRegistTime(System.currentTimeMillis());//保存提交注册时间
				Intent it = new Intent(this, MessageCheckActivity.class);
				it.putExtra("phone", phoneEdit.getText().toString());
				// A fresh send passes the whole interval, not the remaining time that onClick
				// computes.
				it.putExtra("spacetime", String.valueOf(spaceTime));
				startActivityForResult(it, 100);
				overridePendingTransition(R.anim.activity_in, R.anim.activity_none);
			} else if (status == 0) {
				dissprogressDialog();
				WKToast.show(this, result.optString("msg"));//Toast提示错误信息
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Check page result 100 and email result 3333 both set result 100 and finish; email result
		// 1111 finishes without setting a result; other codes keep this page open.
		switch (requestCode) {
			case 100:
				switch (resultCode) {
					case 100:
						setResult(100);
						finish();
						break;
				}
				break;
			case 2222:
				switch (resultCode) {
					case 1111:
						finish();
						break;
					case 3333:
						setResult(100);
						finish();
						break;
				}
				break;
		}
	}
}
