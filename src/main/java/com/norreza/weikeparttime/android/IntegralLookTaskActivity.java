/*
 * Shows the read-task details for point recharge: the user's credit from the credit extra, and an
 * image that is the finished one only when is_finish is exactly "1". It makes no requests, so both
 * network callbacks do nothing.
 */
package com.norreza.weikeparttime.android;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.weikeparttime.android.service.PushStarter;

/**
 * 积分充值--任务详情
 * 
 */
public class IntegralLookTaskActivity extends BaseAsyncActivity {
	private String credit;
	private ImageView finishImg;
	private TextView myIntegral;
	
	@Override
	protected void singleLogin() {
		PushStarter.initPush(this,"");
	}


	protected int setContentView() {
		return R.layout.layout_integral_looktask;
	}


	protected void initData(Bundle bundle) {
		credit = getIntent().getStringExtra("credit");
	}


	protected void initView() {
		setTitleText(getString(R.string.integral_looktask));
		myIntegral = (TextView) findViewById(R.id.my_integral);
		myIntegral.setText(credit);
		finishImg = (ImageView) findViewById(R.id.finish_img);
		// The is_finish extra must be present, because a missing one throws when compared; any
		// value other than "1" shows the waiting image.
		if(getIntent().getStringExtra("is_finish").equals("1")){
			finishImg.setImageResource(R.mipmap.today_finish);
		}else{
			finishImg.setImageResource(R.mipmap.wait_finish);
		}	
	}


	@Override
	public void onRequestSuccess(int type, String msg, String time, HttpResult.HttpResultLoadState loadState,
			String resultMsg) {	
	}


	@Override
	public void onRequestFail(int type, HttpResult.HttpResultStatus status,
			HttpResult.HttpResultLoadState loadState, String errorMsg) {
		
	}


	
}
