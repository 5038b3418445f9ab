/*
 * Shows an introduction page with three tabs, each a header button over its own content panel,
 * plus a button that starts OpenHonestyActivity. initData reads the starting tab from the
 * "tab_index" extra (default 0), and initView selects it once the views are found. After that,
 * onClick switches tabs through the same selectTab method. The open button sends logged-in users
 * onward and everyone else to the login screen. The activity sends no requests, so both request
 * callbacks are empty.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.weikeparttime.android.device.ActivityUtil;
import com.norreza.weikeparttime.android.service.SingleLoginHelper;

public class IntegrityIntroduceActivity extends BaseAsyncActivity implements View.OnClickListener{
	
	private LinearLayout chengxinLayout;
	private LinearLayout shouxiLayout;
	private LinearLayout shijiaLayout;
	private ScrollView shouxiContent;
	private ScrollView shijiaContent;
	private RelativeLayout chengxinContent;
	private ImageView openIv;
	/**
	 * Tab to select first, read in initData and applied in initView; any value other than 0, 1 or
	 * 2 leaves every tab as the layout defines it.
	 */
	private int index;

	@Override
	protected void singleLogin() {
		
		SingleLoginHelper.handle(this, "");
		
	}

	@Override
	protected int setContentView() {
		return R.layout.layout_integrity_introduce;
	}

	@Override
	protected void initData(Bundle arg0) {
		index = getIntent().getIntExtra("tab_index", 0);
		
		
	}

	@Override
	protected void initView() {
		setTitleText("介绍");
		chengxinLayout = (LinearLayout) findViewById(R.id.chengxin_layout);
		chengxinLayout.setOnClickListener(this);
		chengxinContent = (RelativeLayout) findViewById(R.id.chengxin_sv);
		openIv = (ImageView) findViewById(R.id.open_iv);
		openIv.setOnClickListener(this);

		shouxiLayout = (LinearLayout) findViewById(R.id.shouxi_layout);
		shouxiLayout.setOnClickListener(this);
		shouxiContent = (ScrollView) findViewById(R.id.shouxi_sv);
		shijiaLayout = (LinearLayout) findViewById(R.id.shijia_layout);
		shijiaLayout.setOnClickListener(this);
		shijiaContent = (ScrollView) findViewById(R.id.shijia_sv);
		// Runs only after all six views are found, since selectTab changes each of them.
		selectTab(index);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chengxin_layout:
			selectTab(0);
			break;
		case R.id.shouxi_layout:
			selectTab(1);
			break;
		case R.id.shijia_layout:
			selectTab(2);
			break;
			case R.id.open_iv:
				// Logged-in users go to OpenHonestyActivity through ActivityUtil; without a stored
				// token the login screen opens instead.
				if (isLoggedIn()) {
					Intent intent = new Intent(this,OpenHonestyActivity.class);
					ActivityUtil.startActivity(this, intent);
				} else {
					startActivity(new Intent(this, LoginActivity.class));
				}

				break;

		default:
			break;
		}
		
	}

	/**
	 * Colors the chosen tab's header orange and the other two dark grey, and shows only the chosen
	 * content panel. An index outside 0–2 matches no branch and changes nothing.
	 */
	private void selectTab(int index) {
		if(index == 0){
			chengxinLayout.setBackgroundColor(Color.parseColor("#fe7556"));
			shouxiLayout.setBackgroundColor(Color.parseColor("#383e47"));
			shijiaLayout.setBackgroundColor(Color.parseColor("#383e47"));
			chengxinContent.setVisibility(View.VISIBLE);
			shouxiContent.setVisibility(View.GONE);
			shijiaContent.setVisibility(View.GONE);
		}else if(index==1){
			chengxinLayout.setBackgroundColor(Color.parseColor("#383e47"));
			shouxiLayout.setBackgroundColor(Color.parseColor("#fe7556"));
			shijiaLayout.setBackgroundColor(Color.parseColor("#383e47"));
			chengxinContent.setVisibility(View.GONE);
			shouxiContent.setVisibility(View.VISIBLE);
			shijiaContent.setVisibility(View.GONE);
		}else if(index==2){
			chengxinLayout.setBackgroundColor(Color.parseColor("#383e47"));
			shouxiLayout.setBackgroundColor(Color.parseColor("#383e47"));
			shijiaLayout.setBackgroundColor(Color.parseColor("#fe7556"));
			chengxinContent.setVisibility(View.GONE);
			shouxiContent.setVisibility(View.GONE);
			shijiaContent.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Empty because this screen makes no requests whose results need handling.
	 */
	@Override
	public void onRequestSuccess(int requestCode, String data, String data2,
			HttpResult.HttpResultLoadState loadSate, String extra) {
	}
	/**
	 * 判断当前登录用户
	 */
	private boolean isLoggedIn() {
		// A user counts as logged in when the stored access token is non-empty.
		String access_token = SharedManager.getInstance(this).getUser_Access_Token();
		return !access_token.isEmpty();

	}
	@Override
	public void onRequestFail(int requestCode, HttpResult.HttpResultStatus status,
			HttpResult.HttpResultLoadState loadState, String msg) {
		
	}

}
