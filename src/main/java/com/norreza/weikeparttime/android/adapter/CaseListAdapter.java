/*
 * Renders a list of case entries. Each row holds three alternative layouts, and the item's state
 * decides which one is visible: a no-data panel, a no-network panel or the normal content. Normal
 * content shows the case name, plus an image loaded through WKImageLoad only when an image URL is
 * present. The list passed to the constructor is kept by reference and must not be null, since
 * getCount reads its size directly.
 */
package com.norreza.weikeparttime.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.qrcode.TextUtil;
import com.norreza.epwk_lib.util.WKImageLoad;
import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.model.CaseItem;

import java.util.List;

public class CaseListAdapter extends BaseAdapter{
	
	private Context context;
	private List<CaseItem> items;
	private android.support.v4.app.Fragment fragmentManager;
	
	public CaseListAdapter(Context context,android.support.v4.app.Fragment fragmentManager,List<CaseItem> items){
		this.context = context;
		this.fragmentManager = fragmentManager;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CaseItem item = items.get(position);
		final CaseViewHolder holder;
		if(convertView == null){
			holder = new CaseViewHolder();
			// Inflated without a parent, so the root layout params from the XML are not resolved
			// against the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_case_listitem, null);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
			holder.shopImage = (ImageView) convertView.findViewById(R.id.shops_img);
			holder.shopText = (TextView) convertView.findViewById(R.id.shops_tv);
			holder.imgLayout = (LinearLayout) convertView.findViewById(R.id.img_lin);
			holder.noDataLayout = (LinearLayout) convertView.findViewById(R.id.nodata_layout);
			holder.noNetLayout = (LinearLayout) convertView.findViewById(R.id.nonet_layout);
			convertView.setTag(holder);
		}else{
			holder = (CaseViewHolder) convertView.getTag();
		}
		// A null item leaves a recycled row exactly as its previous binding left it.
		if(item != null){
			// 1: 无数据, 2: 无网络, 其他: 正常内容
			if(item.getState() == 1){
				holder.contentLayout.setVisibility(View.GONE);
				holder.noNetLayout.setVisibility(View.GONE);
				holder.noDataLayout.setVisibility(View.VISIBLE);
			}else if(item.getState() == 2){
				holder.contentLayout.setVisibility(View.GONE);
				holder.noNetLayout.setVisibility(View.VISIBLE);
				holder.noDataLayout.setVisibility(View.GONE);
			}else{
				holder.contentLayout.setVisibility(View.VISIBLE);
				holder.noNetLayout.setVisibility(View.GONE);
				holder.noDataLayout.setVisibility(View.GONE);
				// With no URL the whole image container is hidden, and the row shows only the
				// name.
				if(TextUtil.isEmpty(item.getImageUrl())){
					holder.imgLayout.setVisibility(View.GONE);
				}else{
					holder.imgLayout.setVisibility(View.VISIBLE);
					WKImageLoad.getInstance(context).loadInDefault(holder.shopImage,item.getImageUrl());
				}
				// The case name is set only for normal content. The no-data and no-network rows
				// leave it untouched.
				holder.shopText.setText(item.getCaseName());
			}
		}
		return convertView;
	}
	/**
	 * Static, so it holds no reference to the adapter. The views it finds are reused when rows are
	 * recycled.
	 */
	static class CaseViewHolder {
		public LinearLayout contentLayout;
        public ImageView shopImage;
        public TextView shopText;
        public LinearLayout imgLayout;
        private LinearLayout noDataLayout;
        private LinearLayout noNetLayout;
        
        
    }
}
