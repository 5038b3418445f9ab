/*
 * Backs a list of selectable TaskChoiceOption items, drawing each as a text cell whose background
 * and colour show whether its isCheck flag is set. Single-choice callers use checkOnly, and
 * multi-choice callers use toggle or checkPositions. check, uncheck and uncheckAll set flags
 * directly. Each change mutates the option objects in the list and then refreshes the view. A flag
 * of 2 given at construction sets every cell's text width to 70dp.
 */
package com.norreza.epwk_lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.model.TaskChoiceOption;
import com.norreza.epwk_lib.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class TaskChoiceOptionAdapter extends BaseAdapter {

	private List<TaskChoiceOption> datas;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Fixed at construction, and only the value 2 is treated specially, in getView.
	 */
	private int flag;

	public TaskChoiceOptionAdapter(int flag, Context context) {
		super();
		this.flag = flag;
		this.context = context;
		// An owned list: setDatas clears it and addDatas appends to it.
		this.datas = new ArrayList<TaskChoiceOption>();
		this.inflater = LayoutInflater.from(context);
	}

	public void setDatas(List<TaskChoiceOption> datas) {
		this.datas.clear();
		addDatas(datas);
	}

	public void addDatas(List<TaskChoiceOption> datas) {

		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	// 单选
	public void checkOnly(int position) {
		for (int i = 0; i < datas.size(); i++) {
			// Clearing every flag first leaves exactly one item checked, so checkOnly(2) on four
			// items leaves only item 2 true.
			datas.get(i).isCheck = false;
		}
		datas.get(position).isCheck = true;
		notifyDataSetChanged();
	}

	public void check(int position) {
		datas.get(position).isCheck = true;
		notifyDataSetChanged();
	}

	public void uncheck(int position) {
		datas.get(position).isCheck = false;
		notifyDataSetChanged();
	}

	// 多选设置参数
	public void checkPositions(List<Integer> positions) {
		// Positions not listed end up unchecked, so [0, 3] on five items checks only 0 and 3.
		for (int i = 0; i < datas.size(); i++) {
			datas.get(i).isCheck = false;
		}

		for (int i = 0; i < positions.size(); i++) {
			// Each listed position must be within the data, or get throws.
			datas.get(positions.get(i)).isCheck = true;
		}
		notifyDataSetChanged();
	}

	// 多选
	public void toggle(int position) {
		if (datas.get(position).isCheck) {
			datas.get(position).isCheck = false;
		} else {
			datas.get(position).isCheck = true;
		}
		notifyDataSetChanged();
	}

	// datas 全部false
	public void uncheckAll() {
		for (int i = 0; i < datas.size(); i++) {
			datas.get(i).isCheck = false;
		}
		notifyDataSetChanged();
	}

	public TaskChoiceOption getData(int position) {
		return datas.get(position);
	}

	@Override
	public int getCount() {

		return datas.size();
	}

	@Override
	public Object getItem(int position) {

		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.layout_lib_task_choice4_adapter_item, null);
			// The ViewHold constructor stores itself as the view's tag, which the next line reads
			// back.
			new ViewHold(convertView);
		}
		ViewHold vh = (ViewHold) convertView.getTag();
		TaskChoiceOption data = datas.get(position);

		ViewGroup.LayoutParams param = vh.choice4_item_text.getLayoutParams();   
		// For flag 2 the width becomes 70dp converted to pixels by DensityUtil, and other flags
		// keep the layout's width.
		if(flag == 2){
		param.width = DensityUtil.dp2px(context, 70);
		}
		
		// Checked items get the btn_red_solid_check background with title_color text, and
		// unchecked ones the gray background and text.
		if (data.isCheck) {

			vh.choice4_item_text.setBackgroundResource(R.drawable.btn_red_solid_check);
			vh.choice4_item_text.setTextColor(context.getResources().getColor(R.color.title_color));

		} else {
			vh.choice4_item_text.setBackgroundResource(R.drawable.btn_gray_solid_check);
			vh.choice4_item_text.setTextColor(context.getResources().getColor(R.color.gray));
		}
		vh.choice4_item_text.setText(data.getContent());

		return convertView;
	}

	public class ViewHold {

		TextView choice4_item_text;

		public ViewHold(View v) {

			choice4_item_text = (TextView) v.findViewById(R.id.choice4_item_text);
			v.setTag(this);
		}

	}
}
