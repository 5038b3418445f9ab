/*
 * Adapts a String array to a list with one row per item, reusing rows and keeping each row's
 * TextView as its tag.
 */
package com.norreza.epwk_lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norreza.epwk_lib.R;

/**
 * 选择对话框里的文字列表，一行一项
 */
public class Searche_Select_Dialog_Adapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Used as given, not copied; it may be null.
	 */
	private String[] items;

	/**
	 * items 为 null 时列表为空
	 */
	public Searche_Select_Dialog_Adapter(Context context, String[] items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null array reads as 0 rows, so the list never asks for getItem or getView.
		return items != null ? items.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.searche_select_dialog_adapter, parent, false);
			// The tag holds the TextView itself, so a reused row skips findViewById.
			convertView.setTag(convertView.findViewById(R.id.text));
		}
		((TextView) convertView.getTag()).setText(items[position]);
		return convertView;
	}
}
