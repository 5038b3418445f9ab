/*
 * Supplies a LinearGrid with search-history cells, each showing a term and a delete button.
 * setDatas replaces the terms, addDatas appends them, delItem removes one, and every change asks
 * the grid to rebuild. A delete tap is not handled here. It is reported to the
 * OnSearchHistoryListener with the position and term, and the listener decides whether to call
 * delItem.
 */
package com.norreza.epwk_lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.widget.LinearGrid;

import java.util.ArrayList;

public class SearchHistoryAdapter implements LinearGrid.GridAdapter {

	private ArrayList<String> lists;
	private LayoutInflater inflater;
	private LinearGrid linearGrid;
	private OnSearchHistoryListener listener;
	
	public SearchHistoryAdapter(Context context, OnSearchHistoryListener listener, LinearGrid linearGrid) {
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
		this.lists = new ArrayList<String>();
		this.linearGrid = linearGrid;
	}
	
	public void setDatas(ArrayList<String> ds) {
		this.lists.clear();
		// Reusing addDatas means a replace costs one grid rebuild, not two.
		addDatas(ds);
	}
	
	public void addDatas(ArrayList<String> ds) {
		this.lists.addAll(ds);
		notifyDataSetChanged();
	}

	
	public void delItem(int position) {
		lists.remove(position);
		notifyDataSetChanged();
	}
	
	public void notifyDataSetChanged() {
		linearGrid.notifyDataSetChanged(0);
	}
	
	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public View getView(final int position, View convertView) {
		// Each cell is inflated anew and convertView is ignored, so no cell state carries over
		// between rebuilds.
		View view = inflater.inflate(R.layout.layout_search_history_item, null);
		SearchHistoryViewHolder holder = new SearchHistoryViewHolder(view);
		holder.text.setText(lists.get(position));
		
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The position and term are the ones bound to this cell, and nothing happens when
				// no listener was given.
				if(listener != null) listener.onItemDelClick(position, lists.get(position));
			}
			
		});
		
		return view;
	}
	
	class SearchHistoryViewHolder {
		
		TextView text;
		ImageButton deleteButton;
		
		SearchHistoryViewHolder(View view) {
			text = (TextView)view.findViewById(R.id.lib_search_history_item_text);
			deleteButton = (ImageButton)view.findViewById(R.id.lib_search_history_item_del);
		}
		
	}

	/**
	 * Callback for a cell's delete button, where value is the term shown at that position.
	 */
	public interface OnSearchHistoryListener {
		void onItemDelClick(int position, String value);
	}
}
