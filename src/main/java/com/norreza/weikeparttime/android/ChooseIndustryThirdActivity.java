/*
 * Shows the second-level industries under each top-level industry the caller passed in
 * skill_select, as an expandable list in which the user checks up to select_num children, then
 * returns the checked children. initData maps each top-level g_id to its "class" JSON string from
 * requirement.txt. It expands those strings into group nodes with child nodes, then pre-checks the
 * children that match the "skill" extra. nodeArrayList is the live selection: it is seeded during
 * setup, onChildClick keeps it in step with count, and the check button returns it under
 * "arrayList" with result code 101. Only one group is expanded at a time.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.AssetManagerUtil;
import com.norreza.epwk_lib.widget.EpDialog;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.adapter.IndustryThirdAdapter;
import com.norreza.weikeparttime.android.model.IndustryItem;
import com.norreza.weikeparttime.android.model.IndustryNode;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseIndustryThirdActivity extends BaseAsyncActivity
		implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
	private ExpandableListView expandListView;
	private IndustryThirdAdapter mAdapter;
	/**
	 * Position of the one expanded group, or -1 when none is expanded.
	 */
	private int expandedGroup = -1;
	private ArrayList<IndustryNode> groupList;
	private HashMap<String, String> classHashMap;
	private int select_num;
	private int count = 0;
	/**
	 * Checked child nodes, taken from the group tree itself so that the returned list holds the
	 * same objects the adapter shows.
	 */
	private ArrayList<IndustryNode> nodeArrayList;


	@Override
	protected void singleLogin() {
		PushStarter.initPush(this,"");
	}

	@Override
	protected int setContentView() {
		return R.layout.layout_choose_industry_third;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		groupList = new ArrayList<>();
		classHashMap = new HashMap<>();
		nodeArrayList = new ArrayList<>();
		mAdapter = new IndustryThirdAdapter(this);
		IndustryNode mNode;
		select_num = getIntent().getIntExtra("select_num", 0);
		String strSkill = AssetManagerUtil.getInstance(this).openFile("requirement.txt");
		ArrayList<IndustryItem> itemList = getIntent().
				getParcelableArrayListExtra("skill_select");
		ArrayList<IndustryNode> nodeList = getIntent().
				getParcelableArrayListExtra("skill");
		try {
			JSONArray jsonArray = new JSONArray(strSkill);
			JSONObject jsonObject;
			String class_g = "";
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				jsonObject = jsonArray.getJSONObject(i);
				class_g = jsonObject.getString("class");
				// The class value is kept as a raw JSON string and parsed only for the industries
				// the caller selected.
				classHashMap.put(jsonObject.getString("g_id"), class_g);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			String content;
			JSONArray jsonArray;
			JSONObject jsonObject;
			try {
				for (IndustryItem item : itemList) {
					content = classHashMap.get(item.getId());
					jsonArray = new JSONArray(content);
					int length = jsonArray.length();
					for (int i = 0; i < length; i++) {
						jsonObject = jsonArray.getJSONObject(i);
						mNode = new IndustryNode();
						mNode.setId(jsonObject.getString("indus_id"));
						mNode.setName(jsonObject.getString("indus_name"));
						JSONArray thArray = jsonObject.getJSONArray("data");
						int mLength = thArray.length();
						// A group whose data array is empty is not added at all.
						if (mLength > 0) {
							JSONObject mJsonObject;
							IndustryNode cNode;
							ArrayList<IndustryNode> list = new ArrayList<>();
							for (int j = 0; j < mLength; j++) {
								// The first entry of each data array is skipped, so a data array
								// of 5 entries yields 4 children.
								if (j == 0) {
									continue;
								}
								mJsonObject = thArray.getJSONObject(j);
								cNode = new IndustryNode();
								cNode.setId(mJsonObject.getString("indus_id"));
								// Each child records its top-level group id and its parent's
								// indus_id; the preselection below matches on both.
								cNode.setGroupId(item.getId());
								cNode.setParentId(jsonObject.getString("indus_id"));
								cNode.setName(mJsonObject.getString("indus_name"));
								cNode.setChecked(false);
								cNode.setLevel("2");
								list.add(cNode);
							}
							mNode.setChildren(list);
							groupList.add(mNode);
						}
					}
				}
				if (nodeList != null && nodeList.size() > 0) {
					for (IndustryNode mNode2 : nodeList) {
						for (IndustryNode node : groupList) {
							// For each passed node, the group whose id equals its parent id gets
							// its selectedCount raised by one. The child with the same id and
							// group id is then checked, counted and added to the selection.
							if (node.getId().equals(mNode2.getParentId())) {
								node.setSelectedCount(node.getSelectedCount() + 1);
								for (IndustryNode nn : node.getChildren()) {
									if (nn.getId().equals(mNode2.getId()) && nn.getGroupId().equals(mNode2.getGroupId())) {
										nn.setChecked(true);
										count += 1;
										nodeArrayList.add(nn);
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void initView() {
		setTitleText(getString(R.string.industry_third_title));
		setR2BtnImage(R.mipmap.skill_dagou);
		expandListView = (ExpandableListView) findViewById(R.id.expandableListView);
		expandListView.setAdapter(mAdapter);
		mAdapter.setGroups(groupList);
		expandListView.setOnGroupClickListener(this);
		expandListView.setOnChildClickListener(this);
	}

	@Override
	protected void onR2BtnClick() {
		Intent it = new Intent();
		it.putExtra("arrayList", nodeArrayList);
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
	public boolean onGroupClick(ExpandableListView parent, View v,
	                            int groupPosition, long id) {
		// Clicking the open group collapses it. Any other group collapses the previous one first
		// (collapseGroup(-1) on the first click) and is expanded and scrolled to. Returning true
		// keeps the list from toggling the group again itself.
		if (expandedGroup == groupPosition) {
			expandedGroup = -1;
			expandListView.collapseGroup(groupPosition);
		} else {
			expandListView.collapseGroup(expandedGroup);
			expandListView.expandGroup(groupPosition);
			expandListView.setSelectedGroup(groupPosition);
			expandedGroup = groupPosition;
		}
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
	                            int groupPosition, int childPosition, long id) {
		// The checked state is read from groupList. Unchecking is always allowed and removes the
		// child from the selection. Checking is refused once count reaches select_num.
		if (groupList.get(groupPosition).getChildren().get(childPosition).isChecked()) {

			mAdapter.setChildChecked(groupPosition, childPosition, false);
			count -= 1;
			nodeArrayList.remove(mAdapter.getChildAt(groupPosition, childPosition));

		} else {
			if (count >= select_num) {
				WKToast.show(this, getString(R.string.industry_error2));
			} else {
				count += 1;
				mAdapter.setChildChecked(groupPosition, childPosition, true);
				nodeArrayList.add(mAdapter.getChildAt(groupPosition, childPosition));
			}
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		EpDialog msgDialog = new EpDialog(this, getString(R.string.industry_dialog_show),
				getString(R.string.msg_cancel), getString(R.string.sm_confirm), true, new EpDialog.CommonDialogListener() {
			@Override
			public void cancel(EpDialog dialog) {
			}

			@Override
			public void ok() {
				// Confirming leaves without calling setResult, so the caller receives no
				// selection.
				finish();
			}
		});
		msgDialog.show();
	}
}
