/*
 * Asks for the user's security code before withdrawal. When the cached flag says none is set, a
 * view leading to PayMentPassWordActivity is shown; otherwise the entry field, a show/hide toggle
 * and a link to FindSafetyCodeActivity are shown. The next button is enabled whenever the field is
 * non-empty, and a tap checks for 6 to 20 characters before sending the code for server
 * verification. A status-1 reply opens WithdrawMoneyActivity and finishes this screen, so Back
 * from there skips verification.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.service.PushStarter;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawMoneySafeActivity extends BaseAsyncActivity implements View.OnClickListener{
	private ImageView safeToggleImage;
	private EditText safetyCodeEdit;
	private Button nextButton;
	private View haveSafeCodeView, noSafeCodeView;
	/**
	 * 1明文显示,0显示为密文
	 */
	private int inputMode;
	private SharedManager sharedManager;

	private String code;


	@Override
	protected int setContentView() {
		return R.layout.layout_withdrawmoneysafe;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Starts at 0 so the toggle begins in the masked state.
		inputMode = 0;
		sharedManager = SharedManager.getInstance(this);
	}

	@Override
	protected void singleLogin() {
		PushStarter.initPush(this, "");
	}

	@Override
	protected void initView() {
		setTitleText(getString(R.string.tixian));
		safeToggleImage = (ImageView) findViewById(R.id.safe_shows);
		safetyCodeEdit = (EditText) findViewById(R.id.safety_code);
		safetyCodeEdit.addTextChangedListener(new SafeCodeTextWatcher());
		nextButton = (Button) findViewById(R.id.next);
		nextButton.setOnClickListener(this);
		safeToggleImage.setOnClickListener(this);
		noSafeCodeView = findViewById(R.id.no_safecode);
		noSafeCodeView.setOnClickListener(this);
		haveSafeCodeView = findViewById(R.id.have_safecode);
		findViewById(R.id.btn_find_safecode).setOnClickListener(this);
		// "0" means no security code is set yet; any other value shows the entry field.
		if(sharedManager.getIs_security_code().equals("0")) {
			noSafeCodeView.setVisibility(View.VISIBLE);
			haveSafeCodeView.setVisibility(View.GONE);
		}else {
			noSafeCodeView.setVisibility(View.GONE);
			haveSafeCodeView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onRequestSuccess(int action, String result, String apiname, HttpResult.HttpResultLoadState resultLoadState, String message) {
		dissprogressDialog();
        switch (action) {
			case 1:
				handleSafeCodeResult(result);
				break;
		}
	}

	@Override
	public void onRequestFail(int action, HttpResult.HttpResultStatus resultStatus, HttpResult.HttpResultLoadState resultLoadState, String message) {
		dissprogressDialog();
		WKToast.show(this, message);
	}

	@Override
	public void onClick(View v) {
		// One Intent is made per click and is only used by the branches that navigate.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_find_safecode:
			// The type extra of 1 is passed to FindSafetyCodeActivity.
			intent.putExtra("type", 1);
			intent.setClass(WithdrawMoneySafeActivity.this, FindSafetyCodeActivity.class);
			startActivity(intent);
			break;
		case R.id.safe_shows:
			if(inputMode==0) {//现在隐藏,点击之后显示
				inputMode = 1;
				safeToggleImage.setBackgroundResource(R.mipmap.pwd_visible);
				// Plain text class shows the characters, while adding the password variation masks
				// them again.
				safetyCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			}else {//显示转为隐藏
				inputMode = 0;
				safeToggleImage.setBackgroundResource(R.mipmap.pwd_invisible);
				safetyCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			break;
		case R.id.no_safecode:
			intent.setClass(WithdrawMoneySafeActivity.this, PayMentPassWordActivity.class);
			startActivity(intent);
			break;
		case R.id.next:
			code = safetyCodeEdit.getText().toString();
			// Both bounds are inclusive: 5 characters gets the length toast, 6 or 20 are
			// submitted, 21 gets the toast.
			if(code.length()>=6 && code.length()<=20) {
				submitSafeCode();
			}else {
				WKToast.show(this,getString(R.string.safetycode_lenth_error));
			}
			break;
		default:
			break;
		}
	}

	private void submitSafeCode(){
        showLoadingProgressDialog();
        ServerApi.secCodeVerify(code, 1, hashCode());
    }

    /**
     * Only status 1 moves on to the withdraw form; otherwise the server's msg is shown and the
     * user stays here to retry, and a parse error is only printed.
     */
    private void handleSafeCodeResult(String result){
        JSONObject object;
        try {
            object = new JSONObject(result);
            int status = object.getInt("status");
            if(status==1) {
                Intent intent = new Intent();
                intent.setClass(WithdrawMoneySafeActivity.this, WithdrawMoneyActivity.class);
                startActivity(intent);
                WithdrawMoneySafeActivity.this.finish();
            }else{
                WKToast.show(this, object.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Only checks for empty text; the 6 to 20 length rule is enforced on the next tap.
	 */
	class SafeCodeTextWatcher implements TextWatcher	{

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(TextUtils.isEmpty(s)) {
				nextButton.setBackgroundResource(R.color.list_line_color);
				nextButton.setEnabled(false);
			}else{
				nextButton.setBackgroundResource(R.drawable.btn_red);
				nextButton.setEnabled(true);
			}
		}

	}

}
