/*
 * Shows the user's credit balance in a list header above a list of rewards, and exchanges credit
 * for a chosen reward. initData reads the starting balance from the "credit" intent extra.
 * initView builds the header and list and sends the reward query with request code 1. The shared
 * onRequestSuccess callback then routes both that reply and an exchange reply (code 2) by request
 * code. The exchange reply is matched to its reward through selectedPosition, which onUseClick
 * sets before sending the request.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.weikeparttime.android.adapter.IntegralUseAdapter;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.parse.CreditParser;
import com.norreza.weikeparttime.android.model.IntegralUse;
import com.norreza.weikeparttime.android.service.SingleLoginHelper;

import java.util.ArrayList;

public class IntegralUseActivity extends BaseAsyncActivity implements
		WkRelativeLayout.OnReTryListener, IntegralUseAdapter.OnUseClickListener {

	private WkRelativeLayout loadView;
	private ListView listView;
	private IntegralUseAdapter adapter;
	/**
	 * Balance as text; it is shown in the header and is reduced locally after each successful
	 * exchange rather than fetched again.
	 */
	private String credit;
	private TextView myIntegralText;
	/**
	 * Adapter position of the last reward whose use was clicked, read when the code-2 reply
	 * arrives to know how many points to subtract.
	 */
	private int selectedPosition = 0;

	@Override
	protected void singleLogin() {

		SingleLoginHelper.handle(this, "");

	}

	@Override
	protected int setContentView() {
		return R.layout.layout_integral_use;
	}

	@Override
	protected void initData(Bundle arg0) {
		adapter = new IntegralUseAdapter(this);
		credit = getIntent().getStringExtra("credit");
	}

	@Override
	protected void initView() {
		setTitleText(getString(R.string.integral_use));
		setR2BtnImage(R.mipmap.integral_use_img);
		loadView = (WkRelativeLayout) findViewById(R.id.load_view);
		loadView.setOnReTryListener(this);
		listView = (ListView) findViewById(R.id.integral_use_listview);
		View integral = LayoutInflater.from(this).inflate(
				R.layout.layout_integral_num_nav, null);
		// The header, which holds the balance text, is added before setAdapter, as older ListView
		// versions require.
		listView.addHeaderView(integral);
		listView.setAdapter(adapter);
		adapter.setListener(this);
		myIntegralText = (TextView) integral.findViewById(R.id.my_integral);
		myIntegralText.setText(credit);
		loadData();

	}

	public void loadData() {
		loadView.loadState();
		// Request code 1 marks the reply as the reward list in both onRequestSuccess and
		// onRequestFail.
		ServerApi.pointCheck(1, hashCode());
	}

	@Override
	protected void onR2BtnClick() {// 积分使用纪录
		Intent intent = new Intent(this, IntegralDetailActivity.class);
		intent.putExtra("type", 1);
		startActivity(intent);

	}

	@Override
	public void onRequestSuccess(int requestCode, String data, String data2,
			HttpResult.HttpResultLoadState loadSate, String extra) {
		dissprogressDialog();
		int status = JsonUtil.getSatus(data);
		String msg = JsonUtil.getMsg(data);
		switch (requestCode) {
		case 1:
			ArrayList<IntegralUse> useArr = CreditParser.parseRewards(data);
			// A failed status, an unparsed list or an empty list all show the no-data state
			// instead of an empty list.
			if (status == 1 && useArr != null && useArr.size() > 0) {
				loadView.loadSuccess();
				adapter.setItems(useArr);
			} else {
				loadView.loadNoData();
			}
			break;
		case 2:
			WKToast.show(this, msg);
			if (status == 1) {
				// For example, a balance of "500" and a reward costing "120" show 380; if either
				// value is not a whole number, the exception is swallowed and the old balance
				// stays.
				try {
					// subtract the cost of the exchanged item from the shown credit
					int creditInt = Integer.valueOf(credit)
							- Integer.valueOf(adapter
									.getItemAt(selectedPosition)
									.getPoint());
					credit = String.valueOf(creditInt);
					myIntegralText.setText(credit);
				} catch (Exception e) {
				}
			}
			break;
		}

	}

	@Override
	public void onRequestFail(int requestCode, HttpResult.HttpResultStatus status,
			HttpResult.HttpResultLoadState loadState, String msg) {
		dissprogressDialog();
		WKToast.show(this, msg);
		switch (requestCode) {
		case 1:
			loadView.loadNetError();
			break;
		default:
			break;
		}

	}

	@Override
	public void onReTryClick() {
		loadData();
	}

	@Override
	public void onUseClick(int position) {
		selectedPosition = position;
		IntegralUse integralUse = adapter.getItemAt(position);
		showLoadingProgressDialog();
		// Request code 2 routes the reply to the exchange branch, which reduces the balance by
		// this item's points.
		ServerApi.exchangeCredit(integralUse.getType(), 2, hashCode());
	}

}
