/*
 * Shows the newly registered phone, masked by WKStringUtil.encryptPhoneNum, and offers follow-up
 * links. Three guide links set the static WkApplication pending tab and page indexes and then
 * start HomeActivity. One link sends the ActionReceiver.toRwdtAction broadcast. The aides link,
 * the title back button and the system back key each set result code 100 and then finish.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseActivity;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.weikeparttime.android.device.ActivityUtil;
import com.norreza.weikeparttime.android.myapplication.WkApplication;
import com.norreza.weikeparttime.android.receiver.ActionReceiver;

	/**
	 * 完成注册
	 * 
	 */
	public class RegisterSuccessActivity extends BaseActivity implements View.OnClickListener {
		private TextView successText;
		private TextView helperView;
		private TextView skillView;
		private TextView realnameView;
		/**
		 * Taken from the "phone" intent extra; when it is absent the success text keeps its layout
		 * default.
		 */
		private String phone;

		@Override
		protected int setContentView() {
			return R.layout.layout_register_success;
		}

		@Override
		protected void initData(Bundle savedInstanceState) {

		}

		@Override
		protected void initView() {
			setTitleText(getString(R.string.regist_success));

			successText = (TextView) findViewById(R.id.register_success);
			
			helperView = (TextView)findViewById(R.id.helper_tv);
			helperView.setOnClickListener(this);
			
			skillView = (TextView)findViewById(R.id.skill_tv);
			skillView.setOnClickListener(this);
			
			realnameView = (TextView)findViewById(R.id.realname_tv);
			realnameView.setOnClickListener(this);

			findViewById(R.id.tv_regist_success_rwdt).setOnClickListener(this);
			findViewById(R.id.tv_regist_success_aides).setOnClickListener(this);
			//获取手机号，并显示
			phone = getIntent().getStringExtra("phone");
			if(phone != null) {
				successText.setText(WKStringUtil.encryptPhoneNum(phone));
			}
		}

		
		@Override
		public void onClick(View v) {
			switch(v.getId()){		
				case R.id.helper_tv:
					// All three guide links open tab 0 and differ only in pendingPageIndex (1, 2 or 3).
					// This page is not finished here.
					WkApplication.pendingTabIndex = 0;
					WkApplication.pendingPageIndex = 1;
					// The target tab and page travel in static fields rather than intent extras,
					// so they are set before the activity starts.
					ActivityUtil.startActivity(this, new Intent(this, HomeActivity.class));
					break;
				//技能信息
				case R.id.skill_tv:
					WkApplication.pendingTabIndex = 0;
					WkApplication.pendingPageIndex = 2;
					ActivityUtil.startActivity(this, new Intent(this, HomeActivity.class));
					break;
				//实名认证
				case R.id.realname_tv:
					WkApplication.pendingTabIndex = 0;
					WkApplication.pendingPageIndex = 3;
					ActivityUtil.startActivity(this, new Intent(this, HomeActivity.class));
					break;
				case R.id.tv_regist_success_rwdt:
					Intent intent = new Intent();
					intent.setAction(ActionReceiver.toRwdtAction);
					// Only broadcasts the action; this page stays open.
					sendBroadcast(intent);
					break;
				case R.id.tv_regist_success_aides:
					// The result is set before finish so the caller receives 100 even though the
					// user moves on to SmallAidesActivity.
					setResult(100);
					startActivity(new Intent(this,SmallAidesActivity.class));
					overridePendingTransition(R.anim.activity_in, R.anim.activity_none);
					finish();
					break;
			}
		}
		
		@Override
		protected void onR1BtnClick() {// 返回
			// Leaving through the title button reports 100, the same as the other exits.
			setResult(100);
			finish();
		}
		
		@Override
		public void onBackPressed() {
			// Does not call super, so every back press reports 100 before finishing.
			setResult(100);
			finish();
		}
	}
