/*
 * Supplies a LinearGrid with one inflated cell per Finance_Search entry, setting the cell's
 * financename text to the entry's name. The constructor keeps the caller's list by reference and
 * there is no setter, so changes to that list appear only when the grid rebuilds.
 */
package com.norreza.epwk_lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.model.Finance_Search;
import com.norreza.epwk_lib.widget.LinearGrid;

import java.util.ArrayList;

public class FinanceAdapter implements LinearGrid.GridAdapter{
    private ArrayList<Finance_Search> tagArray = null;
	private LayoutInflater inflater;
	private Context context;

	public FinanceAdapter(Context c, ArrayList<Finance_Search> tagArray) {
		this.inflater = LayoutInflater.from(c);
		this.context = c; 
		this.tagArray = tagArray;
		
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid.
		return tagArray == null ? 0 : tagArray.size();
	}
	
	@Override
	public View getView(int position, View convertView) {
		TextView tagText = null;
		if(convertView == null){
			tagText = new TextView(context);
			convertView = inflater.inflate(R.layout.layout_finance_item, null);
			tagText = (TextView) convertView.findViewById(R.id.financename);
		}
		tagText.setText(tagArray.get(position).getFinance_name());
		return convertView;
	}

}
