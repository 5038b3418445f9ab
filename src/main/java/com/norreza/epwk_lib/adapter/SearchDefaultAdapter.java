/*
 * Supplies a LinearGrid with one text cell per string in the given array, inflating a new cell on
 * every call. getCount reads the array's length directly, so the array must not be null.
 */
package com.norreza.epwk_lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.widget.LinearGrid;

public class SearchDefaultAdapter implements LinearGrid.GridAdapter {

	private String[] tag;
	
	private LayoutInflater inflater;

	public SearchDefaultAdapter(Context context, String[] tag) {
		this.inflater = LayoutInflater.from(context);
		this.tag = tag;
	}

	@Override
	public int getCount() {
		return tag.length;
	}

	@Override
	public View getView(int position, View convertView) {
		// convertView is ignored, so no cell is reused.
		TextView tagText = (TextView) inflater.inflate(R.layout.layout_search_default_item, null);
		tagText.setText(tag[position]);
		return tagText;
	}

}
