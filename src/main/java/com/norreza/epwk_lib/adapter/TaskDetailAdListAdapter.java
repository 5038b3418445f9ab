/*
 * Feeds a LinearGrid with rows that each show a label line and a description line built from a
 * TaskDetailAdData list, both parsed as HTML. setDatas copies the given items into the adapter's
 * own list and asks the grid to rebuild, and the grid then calls getCount and getView. setFlag
 * must be called before the first rebuild, because getView reads flag on every row to choose
 * between the ad and name prefixes.
 */
package com.norreza.epwk_lib.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.model.TaskDetailAdData;
import com.norreza.epwk_lib.widget.LinearGrid;

import java.util.ArrayList;

/**
 * 任务投稿记录，文件下面加工内容
 *
 */
public class TaskDetailAdListAdapter implements LinearGrid.GridAdapter {
	private ArrayList<TaskDetailAdData> list;
	private LayoutInflater inflater;
	private Context context;
	private LinearGrid linearGrid;
	private String flag;//'1'=>广告, 其他=>姓名
	private int where = 0;//0时限制显示行数
	public TaskDetailAdListAdapter(Context context, LinearGrid linearGrid) {
		this.linearGrid = linearGrid;
		this.context = context;
		list = new ArrayList<TaskDetailAdData>();
		inflater = LayoutInflater.from(context);
	}
	public void setDatas(ArrayList<TaskDetailAdData> list){
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public void setFromWhere(int where){
		this.where = where;
	}
	public void notifyDataSetChanged(){
		linearGrid.notifyDataSetChanged(0);
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(int position, View convertView) {
		ViewHold hold;
		// Views are reused through the ViewHold stored as their tag, so the settings below carry
		// over between rows unless they are set again.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.layout_taskdetailadlist_item, null);
			hold = new ViewHold(convertView);
			convertView.setTag(hold);
		}else{
			hold = (ViewHold) convertView.getTag();
		}
		// Only where 0 applies line limits: one line for the label and two for the description.
		if(where == 0){
			hold.text_ad.setMaxLines(1);
			hold.text_ad.setSingleLine(true);
			hold.text_desc.setMaxLines(2);
		}
		// The prefix string resource is joined in front of the item text and the whole string goes
		// through Html.fromHtml, so markup in either part is rendered.
		hold.text_ad.setText(Html.fromHtml((flag.equals("1") ? context.getString(R.string.ad_title) : context.getString(R.string.name_title)) + list.get(position).getAd()));
		if(list.get(position).getDesc().equals("")){
			hold.text_desc.setVisibility(View.GONE);
		}
		hold.text_desc.setText(Html.fromHtml((flag.equals("1") ? context.getString(R.string.ad_desc) : context.getString(R.string.name_desc)) + list.get(position).getDesc()));
		// The dashed separator is hidden under the last row only; with 3 items, position 2 hides
		// it and positions 0 and 1 show it.
		if(position == (getCount()-1)){
			hold.dashedline.setVisibility(View.GONE);
		}else{
			hold.dashedline.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	public class ViewHold{
		TextView text_ad;
		TextView text_desc;
		View dashedline;
		public ViewHold(View view) {
			text_ad = (TextView) view.findViewById(R.id.text_ad);
			text_desc = (TextView) view.findViewById(R.id.text_desc);
			dashedline = view.findViewById(R.id.dashedline);
		}

	}
}
