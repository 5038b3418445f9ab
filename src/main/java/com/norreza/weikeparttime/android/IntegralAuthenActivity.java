/*
 * Shows the two verification steps needed for point recharge, mobile and real name, and keeps
 * their labels in step with the auth flags stored in SharedManager. The mobile_status and
 * real_status extras say what the server already knew. When a stored flag is 1 but its extra is
 * not "1", the screen reports that step with authType request 1 and redraws after a successful
 * reply. Tapping real name fetches the real-name record (request 2) and opens RealNameActivity, or
 * for other auth flags fetches the real-name and bank record (request 3) first. Every auth screen
 * returns as request 111, which repeats the reporting check.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.MediaPlayUtil;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.RealNameBankInfo;
import com.norreza.weikeparttime.android.model.RealNameAuthInfo;
import com.norreza.weikeparttime.android.parse.UserInfoParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分充值--认证
 * 
 */
public class IntegralAuthenActivity extends BaseAsyncActivity implements View.OnClickListener {
	private SharedManager sharedManager;
	private TextView setMobileText ,setRealnameText ;
	private ImageView setMobileImg ,setRealnameImg;
	private WkRelativeLayout loadView;
	
	/**
	 * Filled from the caller's extras; refreshAuthStatus sets each to "1" once its local flag is
	 * 1, so the same step is not reported twice.
	 */
	private String mobileStatus,realStatus;


	@Override
	protected void singleLogin() {

	}

	protected int setContentView() {
		return R.layout.layout_integral_auth;
	}


	protected void initData(Bundle bundle) {
		sharedManager = SharedManager.getInstance(this);
		mobileStatus = getIntent().getStringExtra("mobile_status");
		realStatus = getIntent().getStringExtra("real_status");
	}


	protected void initView() {
		setTitleText(getString(R.string.integral_auth_title));
		loadView = (WkRelativeLayout) findViewById(R.id.load_view);
		setMobileText = (TextView) findViewById(R.id.to_set_mobile);
		setRealnameText = (TextView) findViewById(R.id.to_set_realname);
		setMobileImg = (ImageView) findViewById(R.id.set_mobile_img);
		setRealnameImg = (ImageView) findViewById(R.id.set_realname_img);
		setMobileText.setOnClickListener(this);
		setRealnameText.setOnClickListener(this);
		
		// Mobile is checked first and only one step is reported per pass; authType's first
		// argument names the step, 1 for mobile and 2 for real name.
		if (sharedManager.get_Auth_mobile() == 1 && !mobileStatus.equals("1")) {
			loadView.loadState();
			ServerApi.authType(1, 1, hashCode());
		}else if(sharedManager.get_Auth_realname() == 1 && !realStatus.equals("1")){
			loadView.loadState();
			ServerApi.authType(2, 1, hashCode());
		} else {
			loadView.loadSuccess();
			refreshAuthStatus();
		}
	}

	/**
	 * A finished step turns green, shows the finished icon and is disabled so it cannot be tapped
	 * again; an unfinished one stays blue and clickable.
	 */
	public void refreshAuthStatus(){
		if(sharedManager.get_Auth_mobile() == 1){
			mobileStatus = "1";
			setMobileText.setText(getString(R.string.integral_auth_success));
			setMobileText.setTextColor(getResources().getColor(R.color.integral_auth_green));
			setMobileText.setEnabled(false);
			setMobileImg.setImageResource(R.mipmap.finish);
		}else{
			setMobileText.setText(getString(R.string.integral_to_auth));
			setMobileText.setTextColor(getResources().getColor(R.color.integral_set_blue));
			setMobileText.setEnabled(true);
			setMobileImg.setImageResource(R.mipmap.wait_finish);
		}
		
		if(sharedManager.get_Auth_realname() == 1){
			realStatus = "1";
			setRealnameText.setText(getString(R.string.integral_auth_success));
			setRealnameText.setTextColor(getResources().getColor(R.color.integral_auth_green));
			setRealnameText.setEnabled(false);
			setRealnameImg.setImageResource(R.mipmap.finish);
		}else{
			setRealnameText.setText(getString(R.string.integral_to_auth));
			setRealnameText.setTextColor(getResources().getColor(R.color.integral_set_blue));
			setRealnameText.setEnabled(true);
			setRealnameImg.setImageResource(R.mipmap.wait_finish);
		}
	}
	
	@Override
	public void onRequestSuccess(int type, String msg, String time, HttpResult.HttpResultLoadState loadState, String obj) {
		int status = JsonUtil.getSatus(msg);
		String massage = JsonUtil.getMsg(msg); 
		switch (type) {
		// Request 1 is the authType report: success plays the sound and redraws from the stored
		// flags, while failure leaves the no-data state.
		case 1:
			dissprogressDialog();
			WKToast.show(this, massage);
			if (status == 1) {
				loadView.loadSuccess();
				MediaPlayUtil mediaPlay = MediaPlayUtil.getInstance(IntegralAuthenActivity.this);
				mediaPlay.playAssetsMedia("epwk.mp3");
				refreshAuthStatus();
			} else {
				loadView.loadNoData();
			}
			break;
		case 2:
			handleRealnameResponse(msg);
			break;
		case 3:
			dissprogressDialog();
			handleRealNameBankResponse(msg);
			break;
		}
	}

	@Override
	public void onRequestFail(int type, HttpResult.HttpResultStatus status, HttpResult.HttpResultLoadState loadState, String errorMsg) {
		dissprogressDialog();
		// Only the initial report drives the page loading view, so only its failure shows the
		// network error state; requests 2 and 3 just toast.
		if(type == 1){
			loadView.loadNetError();
		}
		WKToast.show(this, errorMsg);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Real name first fetches the server record under a progress dialog that the response
		// handlers close; mobile opens its screen directly.
		case R.id.to_set_realname:
			showLoadingProgressDialog();
			ServerApi.realAuthInfo(2, hashCode());
			break;
		case R.id.to_set_mobile:
			intent.setClass(this, PhoneAuthenticationActivity.class);
			startActivityForResult(intent, 111);

			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 111:
			// Only reports; unlike initView, this path does not redraw the labels when nothing
			// needs reporting.
			if (sharedManager.get_Auth_mobile() == 1 && !mobileStatus.equals("1")) {
				loadView.loadState();
				ServerApi.authType(1, 1, hashCode());
			}else if(sharedManager.get_Auth_realname() == 1 && !realStatus.equals("1")){
				loadView.loadState();
				ServerApi.authType(2, 1, hashCode());
			}
			
			break;
		default:
			break;
		}
	}
	
	public void requestAuthStatus(){
		ServerApi.realBankInfo(3, hashCode());
	}
	
	/**
	 * If the data object fails to parse, messageInfo stays null and the previously stored new-auth
	 * flag decides the branch.
	 */
	private void handleRealnameResponse(String msg){
		try {
			JSONObject mObject = new JSONObject(msg);
			if (mObject.getInt("status") == 1) {
				RealNameAuthInfo messageInfo = null;
				try {
					messageInfo = UserInfoParser
							.parseRealnameAuth(mObject
									.getJSONObject("data"));
					sharedManager.set_Is_new_auth(messageInfo
							.getAuthNew());
				} catch (JSONException e) {
				}

				Intent intent = new Intent();

				// Flag 0 opens the real-name-only screen. Any other value moves on to the bank
				// record, and the progress dialog stays up until that reply arrives.
				if (sharedManager.get_Is_new_auth() == 0) {
					dissprogressDialog();
					intent.setClass(this,
							RealNameActivity.class);
					// Without a real name the record counts as empty, so the local real-name state
					// is cleared and the screen opens blank.
					if (messageInfo != null
							&& messageInfo.getRealname() != null
							&& !messageInfo.getRealname().isEmpty()) {
						intent.putExtra("real", messageInfo);
					} else {
						SharedManager.getInstance(this).set_Realname("");
						SharedManager.getInstance(this).set_Auth_realname(0);
					}
					startActivityForResult(intent, 111);
				} else {
					requestAuthStatus();
				}
			} else {
				dissprogressDialog();
				WKToast.show(this, mObject.getString("msg"));
			}

		} catch (JSONException e) {
			dissprogressDialog();
			e.printStackTrace();
		}

	}
	
	/**
	 * Any parse failure leaves realNameBankInfo null, which is handled like an empty record: the
	 * local real-name and bank state is cleared and the screen opens blank.
	 */
	private void handleRealNameBankResponse(String msg){
		try {
			JSONObject mObject = new JSONObject(msg);
			if (mObject.getInt("status") == 1) {
				RealNameBankInfo realNameBankInfo = null;
				try {
					realNameBankInfo = UserInfoParser
							.parseBankAuth(mObject
									.getJSONObject("data"));
				} catch (Exception e) {
				}

				Intent intent = new Intent();

			intent.setClass(this, RealNameAndBankAuthActivity.class);
			if (realNameBankInfo != null
					&& realNameBankInfo.getRealName() != null
					&& !realNameBankInfo.getRealName().isEmpty()) {
				intent.putExtra("realandbank", realNameBankInfo);
			} else {
				sharedManager.set_Realname("");
				sharedManager.set_Auth_realname(0);
				sharedManager.set_Auth_bank(0);
				sharedManager.set_Bank("");
			}
			startActivityForResult(intent, 111);
			} else {
				WKToast.show(this, mObject.getString("msg"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	


}
