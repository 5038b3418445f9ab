/*
 * Shows TaskItem rows from an internal list that setItems clears and refills via addItems, with
 * setReturnHint rewriting one item's title in place. getView inflates layout_task_item once per
 * recycled row and reads the TaskListViewHolder that the constructor stored as the tag. With
 * markRead set, a title turns gray once TaskDetailTable has a line for the task id.
 */
package com.norreza.weikeparttime.android.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norreza.epwk_lib.database.TaskDetailTable;
import com.norreza.epwk_lib.widget.TaskServiceView;
import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.model.TaskItem;

import java.util.ArrayList;

public class TaskListAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<TaskItem> items;
	private boolean markRead = false;
	/**
	 * Opened per adapter and queried in getView only when markRead is true.
	 */
	private TaskDetailTable detailTable;
	
	public TaskListAdapter(Context context, boolean markRead) {
		this.context = context;
		this.markRead = markRead;
		inflater = LayoutInflater.from(context);
		items = new ArrayList<>();
		detailTable = new TaskDetailTable(context);
	}
	
	public TaskListAdapter(Context context) {
		this(context, false);
	}
	
	/**
	 * The argument must not be the list from getItems: it is the same object, so clearing it first
	 * leaves nothing to add.
	 */
	public void setItems(ArrayList<TaskItem> items) {
		this.items.clear();
		addItems(items);
	}
	
	public void addItems(ArrayList<TaskItem> items) {
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the title at index with the manuscript_task_return_show text formatted with
	 * errCount; any exception, such as an index out of range, is swallowed and no refresh is sent.
	 */
	public void setReturnHint(int index, int errCount) {
		try {
			items.get(index).setTitle(context.getString(R.string.manuscript_task_return_show, errCount));
			notifyDataSetChanged();
		} catch (Exception ignore){

		}
	}
	
	public TaskItem getItemAt(int position) {
		return items.get(position);
	}

	/**
	 * Returns the live list, not a copy; changes made through it show only after
	 * notifyDataSetChanged.
	 */
	public ArrayList<TaskItem> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.layout_task_item, null);
			// The result is not kept here because the constructor stores the holder as the view's
			// tag.
			new TaskListViewHolder(convertView);
		}
		TaskListViewHolder viewHolder = (TaskListViewHolder) convertView.getTag();
		TaskItem item = items.get(position);
		ArrayList<Integer> iconIds = item.getServiceIcons();
		
		// Titles are parsed as HTML, so markup in a title is rendered rather than shown.
		viewHolder.titleTv.setText(Html.fromHtml(item.getTitle()));
		viewHolder.moneyTv.setText(item.getMoney());
		viewHolder.joinTv.setText(item.getJoinInfo());
		viewHolder.timeTv.setText(item.getTime());
		viewHolder.taskServiceView.setData(iconIds);
		viewHolder.typeTv.setText(item.getModelName());

		if(markRead){
			if(detailTable.selectTaskLine(item.getTaskId()) != -1){
				viewHolder.titleTv.setTextColor(context.getResources().getColorStateList(R.color.gray));
			}else{
				viewHolder.titleTv.setTextColor(context.getResources().getColorStateList(R.color.album_list_text_color));
			}
		}
		return convertView;
	}
	
	class TaskListViewHolder{
		private TextView titleTv;
		private TextView typeTv;
		private TextView moneyTv;
		private TextView joinTv;
		private TextView timeTv;
		private TaskServiceView taskServiceView;
		
		public TaskListViewHolder(View convertView) {
			titleTv = (TextView) convertView.findViewById(R.id.task_item_title);
			typeTv = (TextView) convertView.findViewById(R.id.task_item_type);
			moneyTv = (TextView) convertView.findViewById(R.id.task_item_money);
			joinTv = (TextView) convertView.findViewById(R.id.task_item_join);
			timeTv = (TextView) convertView.findViewById(R.id.task_item_time);
			taskServiceView = (TaskServiceView) convertView.findViewById(R.id.task_item_taskservice);
			
			convertView.setTag(this);
		}
		
	}
}
