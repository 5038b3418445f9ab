/*
 * Shows ShopServiceItem rows in a list, where an item id of 1 or 2 turns the row into the no-data
 * or no-network layout and any other id fills the full service row. Items live in an internal list
 * that setItems clears and refills through addItems, each change followed by a refresh. getView
 * inflates layout_shopsaleservice_item once per recycled row, and the ShopSaleServiceViewHolder
 * constructor stores itself as the row tag for later reuse. With markRead set, titles are colored
 * by a lookup in ServiceReadTable.
 */
package com.norreza.weikeparttime.android.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.database.ServiceReadTable;
import com.norreza.epwk_lib.qrcode.TextUtil;
import com.norreza.epwk_lib.util.GlideImageLoad;
import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.model.ShopServiceItem;

import java.util.ArrayList;

public class ShopSaleServiceListAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<ShopServiceItem> items;
	private LayoutInflater inflater;
	/**
	 * Fixed at construction; when false, getView never touches the title color.
	 */
	private boolean markRead = false;

	/**
	 * When markRead is true, titles whose service id is found in ServiceReadTable are drawn in gray.
	 */
	public ShopSaleServiceListAdapter(Context context, boolean markRead){
		this.context = context;
		this.markRead = markRead;
		items = new ArrayList<>();
		inflater = LayoutInflater.from(context);
	}

	public ShopSaleServiceListAdapter(Context context) {
		this(context, false);
	}

	/**
	 * Clearing before addItems means only one refresh is sent.
	 */
	public void setItems(ArrayList<ShopServiceItem> items) {
		this.items.clear();
		addItems(items);
	}

	public void addItems(ArrayList<ShopServiceItem> items) {
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public ShopServiceItem getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the position, not the ShopServiceItem; use getItemAt for the data.
	 */
	@Override
	public Object getItem(int i) {
		return i;
	}

	/**
	 * Like getItem, the id is the position, so ids change when items are inserted before a row.
	 */
	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//创建view
		ShopSaleServiceViewHolder viewHolder;  
		if(convertView == null){  
			convertView = inflater.inflate(R.layout.layout_shopsaleservice_item, null);
			viewHolder = new ShopSaleServiceViewHolder(convertView);
		}
		// Read from the tag in both cases: the new holder's constructor has just set it on the
		// fresh view.
		viewHolder = (ShopSaleServiceViewHolder) convertView.getTag();
		ShopServiceItem service = items.get(position);

		// The three layouts are switched together in every branch so a recycled row never shows
		// two of them.
		if(service.getId() == 1){
			viewHolder.contentLayout.setVisibility(View.GONE);
			viewHolder.noNetLayout.setVisibility(View.GONE);
			viewHolder.noDataLayout.setVisibility(View.VISIBLE);
		}else if(service.getId() == 2){
			viewHolder.contentLayout.setVisibility(View.GONE);
			viewHolder.noNetLayout.setVisibility(View.VISIBLE);
			viewHolder.noDataLayout.setVisibility(View.GONE);
		}else {
			viewHolder.contentLayout.setVisibility(View.VISIBLE);
			viewHolder.noNetLayout.setVisibility(View.GONE);
			viewHolder.noDataLayout.setVisibility(View.GONE);

			GlideImageLoad.loadInRound(context,service.getPic(),viewHolder.headIv,5,66); //加载图片

			// The category label is hidden when TextUtil.isEmpty reports the industry name empty,
			// so a recycled row does not keep the previous item's category.
			if (!TextUtil.isEmpty(service.getIndusName())) {
				viewHolder.classifyTv.setVisibility(View.VISIBLE);
				viewHolder.classifyTv.setText(service.getIndusName());
			} else {
				viewHolder.classifyTv.setVisibility(View.GONE);
			}

			viewHolder.titleTv.setText(service.getTitle()); //标题
			// The sale count is wrapped in a font tag inside the sale_num string and rendered with
			// Html.fromHtml, so only the number takes the #323232 color.
			viewHolder.serviceNumTv.setText(Html.fromHtml(context.getString(R.string.sale_num,"<font color=\"#323232\">" + service.getSaleNum() + "</font>")));//加载已购数量

			// isPhonePrice 1 shows the price inside serviceFrame; any other value uses priceTv.
			// Both views are toggled in each branch for recycled rows.
			if (service.getIsPhonePrice() == 1) {
				viewHolder.priceTv.setVisibility(View.GONE);
				viewHolder.serviceFrame.setVisibility(View.VISIBLE);
				viewHolder.priceMobileTv.setText(service.getPrice());
			} else {
				viewHolder.serviceFrame.setVisibility(View.GONE);
				viewHolder.priceTv.setVisibility(View.VISIBLE);
				viewHolder.priceTv.setText(service.getPrice());
			}

			// Each badge is shown only for the exact string "1"; null or any other value hides it,
			// since "1".equals(null) is false.
			viewHolder.originalIv.setVisibility("1".equals(service.getOriginal()) ? View.VISIBLE: View.GONE);
			viewHolder.completeIv.setVisibility("1".equals(service.getCarryOut()) ? View.VISIBLE: View.GONE);
			viewHolder.afterSalesIv.setVisibility("1".equals(service.getAftermarket()) ? View.VISIBLE: View.GONE);
			viewHolder.timeIv.setVisibility("1".equals(service.getRemark()) ? View.VISIBLE: View.GONE);
			viewHolder.skillIv.setVisibility("1".equals(service.getNote()) ? View.VISIBLE: View.GONE);

			// getServiceCity() must not be null here. An empty service city hides both the location
			// icon and the location text.
			if (service.getServiceCity().isEmpty()) {
				viewHolder.locationIv.setVisibility(View.GONE);
				viewHolder.locationTv.setVisibility(View.GONE);
			} else {
				viewHolder.locationIv.setVisibility(View.VISIBLE);
				viewHolder.locationTv.setVisibility(View.VISIBLE);
				viewHolder.locationTv.setText(service.getServiceCity());
			}
			// When markRead is false the color is never set here, so rows keep the layout's title
			// color.
			if(markRead){
				// A service id found in the read table gives gray; otherwise the normal list text
				// color is set back, which recycled rows need.
				if(ServiceReadTable.getInstance(context).selectService(service.getServiceId())){
					viewHolder.titleTv.setTextColor(context.getResources().getColorStateList(R.color.gray));
				}else{
					viewHolder.titleTv.setTextColor(context.getResources().getColorStateList(R.color.album_list_text_color));
				}
			}
		}
		return convertView;
	}

	/**
	 * Caches the views of one row, found once by id, so getView does not search the hierarchy on
	 * each bind.
	 */
	class ShopSaleServiceViewHolder {

		private LinearLayout contentLayout;
		private TextView locationTv;
		private ImageView headIv;
		private TextView titleTv;
		private TextView priceTv;
		private TextView priceMobileTv;
		private TextView serviceNumTv;
		private ImageView originalIv;
		private ImageView completeIv;
		private ImageView afterSalesIv;
		private ImageView locationIv;
		private ImageView timeIv;
		private ImageView skillIv;
		private TextView classifyTv;
		private FrameLayout serviceFrame;
		private LinearLayout noDataLayout;
		private LinearLayout noNetLayout;

		public ShopSaleServiceViewHolder(View convertView) {
			this.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
			this.locationTv = (TextView) convertView.findViewById(R.id.location);
			this.headIv = (ImageView) convertView.findViewById(R.id.head);
			this.titleTv = (TextView) convertView.findViewById(R.id.tv_service_title);
			this.priceTv = (TextView) convertView.findViewById(R.id.tv_price);
			this.priceMobileTv = (TextView) convertView.findViewById(R.id.tv_price_mobile);
			this.serviceNumTv = (TextView) convertView.findViewById(R.id.tv_service_num);
			this.originalIv = (ImageView) convertView.findViewById(R.id.yuanchuang);
			this.completeIv = (ImageView) convertView.findViewById(R.id.wancheng);
			this.afterSalesIv = (ImageView) convertView.findViewById(R.id.shouhou);
			this.locationIv = (ImageView) convertView.findViewById(R.id.img_loca);
			this.serviceFrame = (FrameLayout) convertView.findViewById(R.id.fl_service);
			this.classifyTv = (TextView) convertView.findViewById(R.id.service_classify_tv);
			this.timeIv = (ImageView) convertView.findViewById(R.id.shijia_iv);
			this.skillIv = (ImageView) convertView.findViewById(R.id.shouxi_iv);

			// The placeholder layouts belong to the same row layout as the content, which lets
			// getView switch between them without inflating another view.
			this.noDataLayout = (LinearLayout) convertView.findViewById(R.id.nodata_layout);
			this.noNetLayout = (LinearLayout) convertView.findViewById(R.id.nonet_layout);

			// getView relies on this tag to get the holder back from both new and recycled views.
			convertView.setTag(this);
		}
	}

}
