/*
 * Toggles the stored favorite reminder setting in SharedManager between 1 and 0 and shows the open
 * or closed icon to match. initView draws the stored value, and each tap on the icon flips both
 * the stored value and the icon. The request callbacks do nothing here.
 */
package com.norreza.weikeparttime.android;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.weikeparttime.android.service.PushStarter;

public class MyFavoriteSettingActivity extends BaseAsyncActivity implements View.OnClickListener {
	private ImageView switchImage;
	private SharedManager sharedManager;
	@Override
	protected void singleLogin() {
		PushStarter.initPush(this,"");
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_myfavorite_setting;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		sharedManager = SharedManager.getInstance(this);
	}

	@Override
	protected void initView() {
		setTitleText(getString(R.string.tixingshezhi));
		switchImage = (ImageView) findViewById(R.id.remind_switch_iv);
		switchImage.setOnClickListener(this);
		// Any stored value other than 1 is drawn as off.
		if( sharedManager.get_favorite_remain_setting() == 1 ){
			switchImage.setImageResource(R.mipmap.remain_open_icon);
		}else{
			switchImage.setImageResource(R.mipmap.remain_close_icon);
		}
	}

	@Override
	public void onRequestSuccess(int requestCode, String result, String url, HttpResult.HttpResultLoadState loadState, String hashCode) {
		
	}

	@Override
	public void onRequestFail(int requestCode, HttpResult.HttpResultStatus resultCode, HttpResult.HttpResultLoadState loadState, String hashCode) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.remind_switch_iv:
				// A tap turns 1 into 0; any other stored value becomes 1.
				if( sharedManager.get_favorite_remain_setting() ==1 ){
					sharedManager.set_favorite_remain_setting(0);
					switchImage.setImageResource(R.mipmap.remain_close_icon);
				}else{
					sharedManager.set_favorite_remain_setting(1);
					switchImage.setImageResource(R.mipmap.remain_open_icon);
				}
				break;

		}
	}
	
}
