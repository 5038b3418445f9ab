/*
 * Shows one finance record. If the intent's type is "money", the record comes from a Parcelable
 * extra and is shown as a withdrawal in progress. Otherwise it is fetched by id with flag 1,
 * parsed, and bound by bindDetail. Tapping the task line opens TaskDetailActivity with the
 * record's task id.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.FinanceDetail;
import com.norreza.weikeparttime.android.parse.FinanceParser;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资金明细详情
 *
 */
public class FinanceDetailActivity extends BaseAsyncActivity implements
		View.OnClickListener {
	private TextView moneyText, detailText, taskText, timeText, statusText,
			descText;
	private ImageView statusImage;
	private WkRelativeLayout loadLayout;
	private FinanceDetail finance;
	private String type, id;

	@Override
	protected int setContentView() {
		return R.layout.layout_financedetail;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// The parceled record is used only in the "money" case; otherwise handleDetailResult
		// replaces it with the parsed reply.
		finance = intent.getParcelableExtra("finance");
		type = intent.getStringExtra("type");
		id = intent.getStringExtra("id");
	}

	@Override
	protected void singleLogin() {
		PushStarter.initPush(this, "");
	}

	@Override
	protected void initView() {
		moneyText = (TextView) findViewById(R.id.money);
		detailText = (TextView) findViewById(R.id.detail);
		taskText = (TextView) findViewById(R.id.task);
		descText = (TextView) findViewById(R.id.desc);
		taskText.setOnClickListener(this);
		timeText = (TextView) findViewById(R.id.time);
		statusText = (TextView) findViewById(R.id.status_tx);
		statusImage = (ImageView) findViewById(R.id.status_img);
		loadLayout = (WkRelativeLayout) findViewById(R.id.loadinglayout);
		loadLayout.loadState();
		// The "money" case relies on the finance extra being present and sends no request.
		if (type != null && type.equals("money")) {
			setTitleText(getString(R.string.tixian));
			// The ".00" pattern always prints two decimals: 12.5 becomes "12.50", and 0.5 becomes
			// ".50" because the pattern has no integer digit.
			DecimalFormat decimalFormat = new DecimalFormat(".00");
			moneyText
					.setText(decimalFormat.format(Double.valueOf(finance.getMoney())));
			moneyText.setTextColor(getResources().getColor(
					R.color.listview_quick_search_bar_item_color));// 提现，支出
			detailText.setText(Html.fromHtml(finance.getDescription()));
			// The stored time is in seconds, so it is multiplied by 1000 to get the milliseconds
			// SimpleDateFormat expects.
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm")
					.format(Long.valueOf(finance.getTime().longValue() * 1000L));
			timeText.setText(time);
			if (finance.getTaskTitle() != null && !finance.getTaskTitle().isEmpty()) {
				taskText
						.setText("#" + finance.getTaskId() + "(" + finance.getTaskTitle() + ")");
			} else {
				taskText.setVisibility(View.GONE);
			}
			// In this case the status is always shown as in progress, whatever the record holds.
			statusImage.setImageResource(R.mipmap.status_ing);
			statusText.setText(getString(R.string.statusing));
			loadLayout.loadSuccess();
		} else {
			setTitleText(getString(R.string.payment_detail));
			requestDetail();
		}
	}

	@Override
	public void onRequestSuccess(int flag, String json, String method,
			HttpResult.HttpResultLoadState loadState, String platform) {
		switch (flag) {
		case 1:
			handleDetailResult(json);
			break;
		}
	}

	@Override
	public void onRequestFail(int flag, HttpResult.HttpResultStatus status,
			HttpResult.HttpResultLoadState loadState, String msg) {
		loadLayout.loadNoData();
		WKToast.show(this, msg);
	}

	private void requestDetail() {
		ServerApi.financeDetail(id, 1, hashCode());
	}

	private void handleDetailResult(String json) {
		try {
			JSONObject object = new JSONObject(json);
			if (object.getInt("status") == 1) {
				finance = FinanceParser.parseFinanceDetail(object
						.getJSONObject("data"));
				bindDetail();
				loadLayout.loadSuccess();
			} else {
				loadLayout.loadNoData();
				WKToast.show(this, object.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			loadLayout.loadNoData();
		}
	}

	private void bindDetail() {
		moneyText.setText(finance.getMoney());
		// The color is chosen from the money text's sign: a leading "-" gets the expense color and
		// anything else gets green.
		if (moneyText.getText().toString().startsWith("-")) {
			moneyText.setTextColor(getResources().getColor(
					R.color.listview_quick_search_bar_item_color));
		} else {
			moneyText.setTextColor(getResources().getColor(R.color.green));
		}
		descText.setText(finance.getDescription());
		// A task id of "" or "0" means there is no related task, so the related-task section stays
		// in its layout state.
		if (!finance.getTaskId().equals("") && !finance.getTaskId().equals("0")) {
			findViewById(R.id.about_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.about_line).setVisibility(View.VISIBLE);
		}
		detailText.setText(Html.fromHtml(finance.getDetail()));
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm")
				.format(Long.valueOf(finance.getTime().longValue() * 1000L));
		timeText.setText(time);
		if (finance.getTaskTitle() != null && !finance.getTaskTitle().isEmpty()) {
			taskText.setText("#" + finance.getTaskId() + "("
					+ finance.getTaskTitle().trim() + ")");
		} else {
			taskText.setVisibility(View.GONE);
		}
		if (finance.getStatus() == 1) {

		}
		// Status 0, 1 and 2 map to the in-progress, ok and error images; any other value leaves
		// the layout's image.
		switch (finance.getStatus()) {
		case 0:
			statusImage.setImageResource(R.mipmap.status_ing);
			break;
		case 1:
			statusImage.setImageResource(R.mipmap.status_ok);
			break;
		case 2:
			statusImage.setImageResource(R.mipmap.status_error);
			break;
		}
		statusText.setText(finance.getStatusText());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.task:
			Intent intent = new Intent();
			intent.setClass(this, TaskDetailActivity.class);
			// finance is set in both the "money" and fetched cases, but in the fetched case only
			// after the reply has been bound.
			intent.putExtra("taskid", finance.getTaskId());
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
