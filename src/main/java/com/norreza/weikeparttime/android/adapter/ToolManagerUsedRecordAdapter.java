/*
 * Lists tool-usage records under sticky month headers. Each row shows the title, the manuscript id
 * after the gaojianid string, and the use time. Headers are grouped by getMonthTime, whose raw
 * value serves as the header id, so neighbouring records with the same month value share one
 * header. Both time fields are treated as seconds since the epoch and scaled to milliseconds
 * before formatting.
 */
package com.norreza.weikeparttime.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norreza.epwk_lib.widget.headerlsitview.listheaders.StickyListHeadersAdapter;
import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.model.TaskRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 工具使用记录
 */

public class ToolManagerUsedRecordAdapter extends
		BaseAdapter implements StickyListHeadersAdapter{
	
	private ArrayList<TaskRecord> items;
	private Context context;
	
	public ToolManagerUsedRecordAdapter(Context context){
		this.context = context;
		items= new ArrayList<TaskRecord>();
		inflater = LayoutInflater.from(context);
	}
	public void replaceItems(ArrayList<TaskRecord> items){
		this.items.clear();
		addItems(items);
	}
	public void addItems(ArrayList<TaskRecord> items){
		this.items.addAll(items);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private LayoutInflater inflater;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	final TaskRecord item = items.get(position);
		final UsedRecordViewHolder holder;
		if(convertView == null){
			holder = new UsedRecordViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.tool_manager_used_record_list_content_listitem, null);
			holder.title = (TextView) convertView.findViewById(R.id.title_tv);
			holder.content = (TextView) convertView.findViewById(R.id.content_tv);
			holder.time = (TextView) convertView.findViewById(R.id.time_tv);
			convertView.setTag(holder);
		}else{
			holder = (UsedRecordViewHolder) convertView.getTag();
		}
		if(item != null){
			holder.title.setText(item.getTitle());
			holder.content.setText(context.getString(R.string.gaojianid) + item.getManuscriptId());
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Multiplying by 1000L turns seconds into milliseconds and keeps the product in long
			// arithmetic, so large second counts do not overflow int.
			holder.time.setText(format.format(items.get(position).getUseTime() * 1000L));
		}
		return convertView;
	}
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// A fresh header view is inflated on every call.
		convertView = LayoutInflater.from(context).inflate(R.layout.tool_manager_used_record_list_title_listitem, null);
		TextView mouthTv = (TextView) convertView.findViewById(R.id.mouth_tv);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
		String date = format.format(items.get(position).getMonthTime() * 1000L);
		// When the record falls in the current month, compared as yyyy-MM strings in the default
		// time zone, the header shows the now_month string instead of the date.
		if(date.equals(format.format(System.currentTimeMillis()))){
			mouthTv.setText(context.getString(R.string.now_month));
		}else{
			mouthTv.setText(date);
		}
		return convertView;
	}
	@Override
	public long getHeaderId(int position) {
		// The same value drives both the grouping and the header label, so getMonthTime alone
		// decides which month group a record joins.
		return items.get(position).getMonthTime();
	}
	static class UsedRecordViewHolder {
        private TextView title;
        private TextView content;
        private TextView time;
        
    }
}
