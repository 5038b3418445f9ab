/*
 * Shows a user's favorite tasks from one ArrayList of FavoriteTaskItem. replaceFavorites and
 * addFavorites fill it, and removeFavorite and setReturnNote edit it in place. Each of these
 * methods that changes the list calls notifyDataSetChanged, so getView rebinds the rows. Each row
 * shows the HTML title, an optional alarm icon, the money, time and model texts, and the service
 * icons. Rows are recycled through a FavoriteViewHolder kept as the view's tag.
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

import com.norreza.epwk_lib.widget.TaskServiceView;
import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.model.FavoriteTaskItem;

import java.util.ArrayList;

public class MyFavoriteAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList<FavoriteTaskItem> favorites;
	private Context context;
	
	public MyFavoriteAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.favorites = new ArrayList<>();
	}
	/**
	 * Clears, then appends through addFavorites, so the swap fires one notifyDataSetChanged.
	 */
	public void replaceFavorites(ArrayList<FavoriteTaskItem> favorites) {
		this.favorites.clear();
		addFavorites(favorites);
	}
	public void addFavorites(ArrayList<FavoriteTaskItem> favorites) {
		this.favorites.addAll(favorites);
		notifyDataSetChanged();
	}
	/**
	 * Positions outside 0 to count minus one are ignored. For example, position 5 in a 5-item list
	 * does nothing.
	 */
	public void removeFavorite(int position) {
		if (position >= 0 && position < getCount()) {
			this.favorites.remove(position);
			notifyDataSetChanged();
		}
	}
	/**
	 * The formatted return note goes into the workNum field, which getView shows as the money
	 * text. Any exception, such as a bad position, is dropped and the list stays as it was.
	 */
	public void setReturnNote(int position, int returnNote) {
		try {
			this.favorites.get(position).setWorkNum(
					context.getString(R.string.manuscript_task_return_show, returnNote));
			notifyDataSetChanged();
		} catch (Exception e) {}
	}
	public FavoriteTaskItem getFavorite(int position) {
		return favorites.get(position);
	}
	/**
	 * Returns the adapter's own backing list. Changes made through it are not followed by
	 * notifyDataSetChanged.
	 */
	public ArrayList<FavoriteTaskItem> getFavorites() {
		return favorites;
	}
	public String getReturnNote(int position) {
		return favorites.get(position).getTaskId();
	}

	@Override
	public int getCount() {
		return favorites.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the FavoriteTaskItem; use getFavorite for the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	//必须定义HolderType的数量
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	/**
	 * canRemind 1 is type 0 and anything else is type 1. Both use the same layout, but they recycle
	 * from separate pools.
	 */
	@Override
	public int getItemViewType(int position) {
		FavoriteTaskItem favorite = favorites.get(position);
		if (favorite.getCanRemind() == 1) {
			return 0;
		}else {
			return 1;
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null parent skips the layout XML's root layout params. The holder
			// constructor tags the view itself, so the new instance need not be kept.
			convertView = inflater.inflate(R.layout.layout_myfavorite_item, null);
			new FavoriteViewHolder(convertView);
		}
		
		// The tag is read on every call, for new and recycled views alike.
		FavoriteViewHolder viewHolder = (FavoriteViewHolder) convertView.getTag();
		FavoriteTaskItem favorite = favorites.get(position);
		ArrayList<Integer> icons = favorite.getIcons();
		
		// A reminderSet of 1 shows the alarm icon and any other value hides it. Both branches set
		// visibility because rows are recycled.
		if (favorite.getReminderSet() == 1) {
			viewHolder.alarmIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.alarmIcon.setVisibility(View.GONE);
		}
		// The task title is rendered as HTML.
		viewHolder.titleText.setText(Html.fromHtml(favorite.getTaskTitle()));
		viewHolder.typeText.setText(favorite.getMoneyCover());
		viewHolder.moneyText.setText(favorite.getWorkNum());
		viewHolder.joinText.setText(favorite.getTimeDesc());
		// With null icons, setData is not called and serviceView keeps whatever it already holds.
		if (icons != null) {
			viewHolder.serviceView.setData(icons);
		}
		viewHolder.timeText.setText(favorite.getModelName());
		
		return convertView;
	}
	
	/**
	 * Holds the row's views looked up once, and tags the row with itself so getView can read it
	 * back.
	 */
	class FavoriteViewHolder {
		private ImageView alarmIcon;
		private TextView titleText;
		
		private TextView typeText;
		private TextView moneyText;
		private TextView joinText;
		private TextView timeText;
		private TaskServiceView serviceView;
		
		public FavoriteViewHolder(View view) {
			this.alarmIcon = (ImageView) view.findViewById(R.id.alarm_clock_iv);
			this.titleText = (TextView) view.findViewById(R.id.task_item_title);
			this.typeText = (TextView) view.findViewById(R.id.task_item_type);
			this.moneyText = (TextView) view.findViewById(R.id.task_item_money);
			this.joinText = (TextView) view.findViewById(R.id.task_item_join);
			this.timeText = (TextView) view.findViewById(R.id.task_item_time);
			this.serviceView = (TaskServiceView) view.findViewById(R.id.task_item_taskservice);
			view.setTag(this);
		}
	}

}
