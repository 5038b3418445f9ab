/*
 * Lists purchasable tools, each row showing a type-specific icon, a title, a description, an
 * optional extra description and a buy button. The tool type drives most of the binding. Types 1
 * to 4 pick the icon, and type 4 hides the extra description and opens the OpenHonestyActivity
 * flow. VIP users (getIs_Vip() == 1) see no button for types 1 and 3. Items enter the adapter's
 * own list through replaceItems or addItems. The context must be an Activity, because button
 * clicks cast it to start screens.
 */
package com.norreza.weikeparttime.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.qrcode.TextUtil;
import com.norreza.weikeparttime.android.OpenHonestyActivity;
import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.ToolManagerBuyActivity;
import com.norreza.weikeparttime.android.device.ActivityUtil;
import com.norreza.weikeparttime.android.model.ToolItem;

import java.util.ArrayList;

/**
 * 工具管理列表
 */
public class ToolManagerAdapter extends BaseAdapter {
	
	private ArrayList<ToolItem> items;
	private Context context;
	
	public ToolManagerAdapter(Context context){
		this.context = context;
		items= new ArrayList<ToolItem>();
		inflater = LayoutInflater.from(context);
	}
	public void replaceItems(ArrayList<ToolItem> items){
		this.items.clear();
		addItems(items);
	}
	public void addItems(ArrayList<ToolItem> items){
		this.items.addAll(items);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the ToolItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private LayoutInflater inflater;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ToolItem item = items.get(position);
		final ToolListViewHolder holder;
		if(convertView == null){
			holder = new ToolListViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.tool_manager_list_listitem, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.image_iv);
			holder.title = (TextView) convertView.findViewById(R.id.title_tv);
			holder.desc = (TextView) convertView.findViewById(R.id.desc_tv);
			holder.buyButton = (TextView) convertView.findViewById(R.id.buy_tv);
			holder.content = (TextView) convertView.findViewById(R.id.content_tv);
			holder.line = convertView.findViewById(R.id.line_v);
			convertView.setTag(holder);
		}else{
			holder = (ToolListViewHolder) convertView.getTag();
		}
		if(item != null){
			// Types outside 1 to 4 set no icon, so a recycled row keeps the previous row's image.
			if(item.getToolType() == 1){
				holder.icon.setImageResource(R.mipmap.hide_gaojian_icon);
			}else if(item.getToolType() == 2){
				holder.icon.setImageResource(R.mipmap.banquan_protect_icon);
			}else if(item.getToolType() == 3){
				holder.icon.setImageResource(R.mipmap.message_push_icon);
			}else if(item.getToolType() == 4){
				holder.icon.setImageResource(R.mipmap.integrity_protect_icon);
			}
			holder.title.setText(item.getTitle());
			holder.content.setText(item.getDescription());
			// Type 4 never shows the extra description, even when showDesc has text.
			if(TextUtil.isEmpty(item.getShowDesc()) || item.getToolType() == 4){
				holder.desc.setVisibility(View.GONE);
			}else{
				holder.desc.setVisibility(View.VISIBLE);
				holder.desc.setText(item.getShowDesc());
			}
			// The button is hidden only for VIP users on types 1 and 3. INVISIBLE keeps its space,
			// so the row layout does not shift.
			if(!(SharedManager.getInstance(context).getIs_Vip() == 1 
					&& (item.getToolType() == 1 || item.getToolType() == 3))){
				holder.buyButton.setVisibility(View.VISIBLE);
				if(item.getToolType() == 4){
					holder.buyButton.setText("立即开通");
				}else{
					holder.buyButton.setText("购买工具");
				}
				// A new listener is attached on every bind, so a recycled button always acts on
				// the item it now shows.
				holder.buyButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(item.getToolType() == 4){
							Intent intent = new Intent(context,OpenHonestyActivity.class);
							intent.putExtra("from", 1);
							ActivityUtil.startActivity((Activity)context,intent);
						}else{
							Intent intent = new Intent(context,ToolManagerBuyActivity.class);
							intent.putExtra("toolManagerDataBo", item);
							ActivityUtil.startActivityForResult((Activity)context,intent,11);
						}
					}
				});
			}else{
				holder.buyButton.setVisibility(View.INVISIBLE);
			}
			// Only the last row hides its divider, so the list ends without a trailing line.
			if(position == items.size() - 1){
				holder.line.setVisibility(View.GONE);
			}else{
				holder.line.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	static class ToolListViewHolder {
		public ImageView icon;
		public TextView title;
		public TextView desc;
		public TextView content;
		public TextView buyButton;
		public View line;
	}
}
