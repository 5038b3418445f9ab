/*
 * Displays the hand-in task details for point recharge, showing the finished image when the caller
 * passes is_finish "1" and the waiting image for any other value. It sends no requests, so both
 * network callbacks are empty, and initData has nothing to do because the extra is read in
 * initView.
 */
package com.norreza.weikeparttime.android;

import android.os.Bundle;
import android.widget.ImageView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.weikeparttime.android.service.PushStarter;

/**
 * 积分充值--任务详情
 * 
 */
public class IntegralDeliveryActivity extends BaseAsyncActivity {
	private ImageView finishImg;
	
	@Override
	protected void singleLogin() {
		PushStarter.initPush(this,"");
	}

	protected int setContentView() {
		return R.layout.layout_integral_deliver;
	}


	protected void initData(Bundle bundle) {
	}


	protected void initView() {
		setTitleText(getString(R.string.integral_hand));
		finishImg = (ImageView) findViewById(R.id.finish_img);
		// The is_finish extra must be present, since it is compared directly; only the exact
		// string "1" counts as finished.
		if(getIntent().getStringExtra("is_finish").equals("1")){
			finishImg.setImageResource(R.mipmap.today_finish);
		}else{
			finishImg.setImageResource(R.mipmap.wait_finish);
		}
		
	}


	@Override
	public void onRequestSuccess(int type, String msg, String time, HttpResult.HttpResultLoadState state,
			String resultMsg) {}

	@Override
	public void onRequestFail(int type, HttpResult.HttpResultStatus status,
			HttpResult.HttpResultLoadState state, String errorMsg) {}


	
}
