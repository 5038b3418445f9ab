/*
 * Lets the user pick up to select_num top-level industries from the bundled requirement.txt asset
 * and returns the picks to the caller. initData builds the items from the asset and pre-checks any
 * passed in as skill_select. count tracks how many items are checked, and onItemClick keeps it
 * within select_num. The check button returns the checked items under "arrayList" with result code
 * 101. Back asks for confirmation and then finishes without setting a result.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.AssetManagerUtil;
import com.norreza.epwk_lib.widget.EpDialog;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.adapter.IndustryFirstAdapter;
import com.norreza.weikeparttime.android.model.IndustryItem;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseIndustryFirstActivity extends BaseAsyncActivity
		implements AdapterView.OnItemClickListener {
	private GridView mGridView;
	private IndustryFirstAdapter mAdapter;
	/**
	 * Icons are matched to asset entries by position: entry i uses skillIcon[i - 1], so the asset
	 * must hold no more than eight entries for this lookup to stay in range.
	 */
	private int[] skillIcon = new int[]{R.mipmap.industry_sz_big, R.mipmap.industry_kf_big, R.mipmap
			.industry_wa_big, R.mipmap.industry_zx_big, R.mipmap.industry_yx_big, R.mipmap.industry_sw_big, R.mipmap
			.industry_sh_big};
	private ArrayList<IndustryItem> itemList;
	private int select_num;
	private int count = 0;

	@Override
	protected void singleLogin() {
		PushStarter.initPush(this,"");
	}

	@Override
	protected int setContentView() {
		return R.layout.layout_choose_industry_first;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		itemList = new ArrayList<>();
		mAdapter = new IndustryFirstAdapter(this);
		// This local counter shadows the field and is copied into this.count only when a non-empty
		// preselection was passed.
		int count = 0;
		select_num = getIntent().getIntExtra("select_num", 0);
		ArrayList<IndustryItem> itemList2 = getIntent().
				getParcelableArrayListExtra("skill_select");
		String strSkill = AssetManagerUtil.getInstance(this).openFile("requirement.txt");
		try {
			JSONArray jsonArray = new JSONArray(strSkill);
			JSONObject jsonObject;
			IndustryItem item;
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				// The asset's first entry is skipped and never shown.
				if (i == 0) {
					continue;
				}
				jsonObject = jsonArray.getJSONObject(i);
				item = new IndustryItem();
				item.setId(jsonObject.getString("g_id"));
				item.setName(jsonObject.getString("g_name"));
				item.setIconRes(skillIcon[i - 1]);
				itemList.add(item);
			}
			// Preselected items are matched by id, and each match checks the item and adds one to
			// count.
			if (itemList2 != null && itemList2.size() > 0) {
				for (IndustryItem tmp : itemList2) {
					for (IndustryItem i : itemList) {
						if (tmp.getId().equals(i.getId())) {

							i.setChecked(true);
							count++;
						}
					}
				}
				this.count = count;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initView() {
		setTitleText(getString(R.string.industry_title));
		setR2BtnImage(R.mipmap.skill_dagou);

		mGridView = (GridView) findViewById(R.id.industry_first_grid);
		mGridView.setAdapter(mAdapter);
		mAdapter.setItems(itemList);
		mGridView.setOnItemClickListener(this);
	}

	@Override
	protected void onR2BtnClick() {
		ArrayList<IndustryItem> itemList = new ArrayList<>();
		if (mAdapter.getCount() > 0) {
			for (IndustryItem item : mAdapter.getItems()) {
				if (item.isChecked()) {
					itemList.add(item);
				}
			}
		}
		Intent it = new Intent();
		it.putExtra("arrayList", itemList);
		// Result code 101 with the checked items; if none are checked, an empty list is returned.
		setResult(101, it);
		finish();
	}

	@Override
	public void onRequestSuccess(int requestCode, String result, String url,
	                             HttpResult.HttpResultLoadState loadState, String msg) {

	}

	@Override
	public void onRequestFail(int requestCode, HttpResult.HttpResultStatus status,
	                          HttpResult.HttpResultLoadState loadState, String msg) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (mAdapter.getItemAt(position).isChecked()) {
			mAdapter.setItemChecked(position, false);
			count -= 1;
		} else {
			// At the limit, a tap on an unchecked item only shows a warning; for example, with
			// select_num 3 and 3 checked, a fourth tap is refused. Unchecking is always allowed.
			if (count >= select_num) {
				WKToast.show(this, getString(R.string.industry_error1));
			} else {
				count += 1;
				mAdapter.setItemChecked(position, true);
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation and finishes without calling setResult, so the caller gets no
		// picks.
		EpDialog msgDialog = new EpDialog(this, getString(R.string.industry_dialog_show),
				getString(R.string.msg_cancel), getString(R.string.sm_confirm), true, new EpDialog.CommonDialogListener() {
			@Override
			public void cancel(EpDialog dialog) {
			}

			@Override
			public void ok() {
				finish();
			}
		});
		msgDialog.show();
	}
}
