/*
 * Shows ShopServiceItem rows from one in-memory list. replaceServices or addServices refill it and
 * removeService trims it, each followed by notifyDataSetChanged. getView fills a recycled row
 * through ServiceViewHolder with an optional industry line, title, price, HTML sale and focus
 * counts, and a mobile-price icon. Read marking depends on a flag fixed at construction. When it
 * is on, each bind looks up the service id in MyServiceReadTable and picks gray or normal text
 * colors for the title and industry.
 */
package com.norreza.weikeparttime.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.epwk_lib.database.MyServiceReadTable;
import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.model.ShopServiceItem;

import java.util.ArrayList;

/**
 * The user's own services. With markReadState on, rows already present in MyServiceReadTable are
 * drawn in gray.
 */
public class MyServiceListAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ShopServiceItem> services;
	
	/**
	 * Set only by the constructors, and the one-argument constructor passes false.
	 */
	private boolean markReadState = false;
	
	public MyServiceListAdapter(Context context) {
		// Delegates to the two-argument constructor, so the field setup lives in one place.
		this(context, false);
	}
	public MyServiceListAdapter(Context context, boolean markReadState) {
		this.context = context;
		this.markReadState = markReadState;
		this.services = new ArrayList<>();
		this.inflater = LayoutInflater.from(context);
	}
	
	public void replaceServices(ArrayList<ShopServiceItem> services) {
		this.services.clear();
		addServices(services);
	}
	public void addServices(ArrayList<ShopServiceItem> services) {
		this.services.addAll(services);
		notifyDataSetChanged();
	}
	public void removeService(int position) {
		// Removes by index with List.remove(int), which throws IndexOutOfBoundsException for a
		// position outside the list.
		this.services.remove(position);
		notifyDataSetChanged();
	}

	public ShopServiceItem getService(int position) {
		return services.get(position);
	}
	
	@Override
	public int getCount() {
		return services.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the ShopServiceItem; use getService for the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_myservicelist_item, null);
			// The holder tags convertView in its constructor, so the new instance need not be
			// kept.
			new ServiceViewHolder(convertView);
		}
		// The tag is read the same way for new and recycled views.
		ServiceViewHolder viewHolder = (ServiceViewHolder) convertView.getTag();
		ShopServiceItem service = services.get(position);
		
		// An empty industry name hides the industry line. Otherwise the industry name is shown inside
		// the myserver_indus string.
		if (service.getIndusName() == null || service.getIndusName().equals("")) {
			viewHolder.industryText.setVisibility(View.GONE);
		} else {
			viewHolder.industryText.setVisibility(View.VISIBLE);
			viewHolder.industryText.setText(context.getString(R.string.myserver_indus, service.getIndusName()));
		}
		
		viewHolder.titleText.setText(service.getTitle());
		viewHolder.priceText.setText(service.getPrice());
		// The sale and focus counts are rendered as HTML.
		viewHolder.shopText.setText(Html.fromHtml(service.getSaleNum()));
		viewHolder.favoriteText.setText(Html.fromHtml(service.getFocusNum()));
		// An isPhonePrice of 1 shows the mobile icon.
		if (service.getIsPhonePrice() == 1) {
			viewHolder.mobileIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mobileIcon.setVisibility(View.GONE);
		}
		// The table is looked up by getServiceId() on every bind. With marking off, the text colors are
		// not set here.
		if (markReadState) {
			if (MyServiceReadTable.getInstance(context).selectService(service.getServiceId())) {
				// Title and industry always switch color together, so a recycled row never shows
				// one gray and the other normal.
				viewHolder.titleText.setTextColor(context.getResources().getColorStateList((R.color.gray)));
				viewHolder.industryText.setTextColor(context.getResources().getColorStateList((R.color.gray)));
			} else {
				viewHolder.titleText.setTextColor(context.getResources().getColorStateList((R.color.album_list_text_color)));
				viewHolder.industryText.setTextColor(context.getResources().getColorStateList((R.color.album_list_text_color)));
			}
		}
		
		return convertView;
	}
	
	/**
	 * Holds the row's views looked up once, and tags the row with itself for reuse.
	 */
	class ServiceViewHolder {
		private TextView industryText;
		private TextView titleText;
		private TextView priceText;
		private TextView favoriteText;
		private TextView shopText;
		private ImageView mobileIcon;
		
		
		public ServiceViewHolder(View view) {
			this.industryText = (TextView) view.findViewById(R.id.service_list_indus);
			this.titleText = (TextView) view.findViewById(R.id.service_list_title);
			this.priceText = (TextView) view.findViewById(R.id.service_list_price);
			this.favoriteText = (TextView) view.findViewById(R.id.service_list_shoucang);
			this.shopText = (TextView) view.findViewById(R.id.service_list_shop);
			this.mobileIcon = (ImageView) view.findViewById(R.id.service_mobile_img);
			view.setTag(this);
		}
	}

}
