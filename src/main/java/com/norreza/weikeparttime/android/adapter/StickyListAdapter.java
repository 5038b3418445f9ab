/*
 * Lists BillItem entries with a sticky month header, implementing StickyListHeadersAdapter on top
 * of BaseAdapter. setItems keeps the caller's list itself rather than a copy, and every other
 * method reads it directly. getView fills one bill row, choosing income or expense and the task
 * label, and shows a divider view where the month changes; getHeaderId groups rows by their month
 * value while getHeaderView builds that month's header with its income and expense totals.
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
import com.norreza.weikeparttime.android.model.BillItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class StickyListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	private ArrayList<BillItem> items;
	private Context context;
	private LayoutInflater inflater;
	
	public StickyListAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Holds the passed list by reference, so later changes to it show after the next refresh; null
	 * is allowed and gives an empty list.
	 */
	public void setItems(ArrayList<BillItem> items){
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (items == null ? 0 : items.size());
	}

	@Override
	public Object getItem(int position) {
		return (items == null ? null : items.get(position));
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StickyViewHolder viewHolder;
		if(convertView == null) {
			viewHolder = new StickyViewHolder();
			convertView = inflater.inflate(R.layout.layout_list_context,parent,false);
			viewHolder.serviceTv = (TextView) convertView.findViewById(R.id.service);
			viewHolder.moneyTv = (TextView) convertView.findViewById(R.id.money);
			viewHolder.taskNameTv = (TextView) convertView.findViewById(R.id.task_name);
			viewHolder.taskIdTv = (TextView) convertView.findViewById(R.id.task_id);
			viewHolder.timeTv = (TextView) convertView.findViewById(R.id.time);
			viewHolder.headView = convertView.findViewById(R.id.headview);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (StickyViewHolder) convertView.getTag();
		}
		
		// Rows show the day only, as yyyy-MM-dd in the device's default time zone.
		SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd");
		
		viewHolder.serviceTv.setText(items.get(position).getServiceName());
		// An income of exactly "" shows the expense amount in the quick-search-bar color; any
		// other income, including "0", is shown in green. getIncome() must not return null here.
		if(items.get(position).getIncome().equals("")){
			viewHolder.moneyTv.setText(items.get(position).getExpense());
			viewHolder.moneyTv.setTextColor(context.getResources().getColor(R.color.listview_quick_search_bar_item_color));
		}else{
			viewHolder.moneyTv.setText(items.get(position).getIncome());
			viewHolder.moneyTv.setTextColor(context.getResources().getColor(R.color.green));
		}
		
		// the time is stored in seconds
		viewHolder.timeTv.setText(sdf_date.format(items.get(position).getTime()*1000));
		viewHolder.taskNameTv.setText(items.get(position).getTaskName());
		// A task id other than "0" shows the task-id label and the id. With "0", showPayitem 1 shows
		// the detail text instead, and any other value hides the name.
		if(!"0".equals(items.get(position).getTaskId())) {
			viewHolder.taskIdTv.setText(items.get(position).getTaskId());
			viewHolder.taskNameTv.setText(context.getString(R.string.payment_task_id));
			viewHolder.taskNameTv.setVisibility(View.VISIBLE);
			viewHolder.taskIdTv.setVisibility(View.VISIBLE);
		} else {
			if(items.get(position).getShowPayitem() == 1){
				viewHolder.taskNameTv.setVisibility(View.VISIBLE);
				viewHolder.taskNameTv.setText(items.get(position).getDetail());
			}else{
				viewHolder.taskNameTv.setVisibility(View.GONE);
			}
			viewHolder.taskIdTv.setVisibility(View.GONE);
		}
		
		// The last row hides headView. Other rows show it only where the next item's
		// month differs.
		if(position != items.size() - 1){
			if(!items.get(position).getMonth().equals(items.get(position+1).getMonth())){
				viewHolder.headView.setVisibility(View.VISIBLE);
			}else{
				viewHolder.headView.setVisibility(View.GONE);
			}
		}else{
			viewHolder.headView.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		  // A new header view is inflated on every call and convertView is not reused.
		  View v_head = LayoutInflater.from(context).inflate(R.layout.layout_list_headview, null);
	      TextView month = (TextView)v_head.findViewById(R.id.month);
	      TextView shouru = (TextView)v_head.findViewById(R.id.shouru);
	      TextView zhichu = (TextView)v_head.findViewById(R.id.zhichu);
	      
	      // Missing or empty month totals are written back into the item as "0", so the header
	      // reads as a zero amount and later calls find the value already set.
	      if(items.get(position).getMonthIncome() == null || items.get(position).getMonthIncome().isEmpty()){
	    	  items.get(position).setMonthIncome("0");
	      }
	      
	      if(items.get(position).getMonthExpense() == null || items.get(position).getMonthExpense().isEmpty()){
	    	  items.get(position).setMonthExpense("0");
	      }
	      
	      shouru.setText(context.getString(R.string.payment_in)+items.get(position).getMonthIncome());
	      zhichu.setText(context.getString(R.string.payment_out)+items.get(position).getMonthExpense());
	      
	      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
	      
	      // The month is stored in seconds like the row time, hence the factor of 1000 before
	      // formatting as yyyy-MM.
	      String time = sdf.format(items.get(position).getMonth()*1000);
	      String localTime = sdf.format(System.currentTimeMillis());
	      
	      // Comparing formatted yyyy-MM strings matches any time within the current calendar
	      // month, which then shows the now_month text instead of the date.
	      if(time.equals(localTime)){
	    	  month.setText(context.getString(R.string.now_month));
	      }else{
	    	  month.setText(time);
	      }
	      
	      return v_head;
	}
	
	@Override
	public long getHeaderId(int position) {
		// Rows with equal month values get the same header id and so share one header.
		return items.get(position).getMonth();
	}
	
	/**
	 * Caches one row's views; the holder is stored as the row tag in getView.
	 */
	class StickyViewHolder {
		
		TextView moneyTv;
		TextView taskNameTv;
		TextView taskIdTv;
		TextView timeTv;
		TextView serviceTv;
		View headView;
		
	}

}
