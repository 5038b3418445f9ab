/*
 * Shows cities from a fixed source list through a search filter. Only the filtered list is
 * displayed, and it starts empty, so no rows appear until the filter has run once.
 * performFiltering builds a new list of matches on the Filter's worker thread, and publishResults
 * swaps that list in as filteredCities on the UI thread. Each row shows the city's short name,
 * with the group title view hidden.
 */
package com.norreza.weikeparttime.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.norreza.epwk_lib.model.database.City;
import com.norreza.weikeparttime.android.R;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends BaseAdapter implements Filterable{

	private Context context;
	private List<City> cities;
	/**
	 * Holds the latest filter result; getCount, getCity and getView all read this list, not
	 * cities.
	 */
	private List<City> filteredCities;
	private LayoutInflater inflater;

	public CityAdapter(Context context, List<City> cities){
		this.context = context;
		this.cities = cities;
		this.filteredCities = new ArrayList<City>();
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return filteredCities.size();
	}
	
	public City getCity(int position){
		return filteredCities.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getCity(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)
			convertView = inflater.inflate(R.layout.layout_city_select_listitem, null);
		View group = convertView.findViewById(R.id.city_select_group_title);
		TextView name = (TextView) convertView.findViewById(R.id.city_select_info_name);
		name.setText(filteredCities.get(position).getShort_name());
		
		group.setVisibility(View.GONE);
		
		return convertView;
	}

	/**
	 * A new Filter object is created on each call.
	 */
	@Override
	public Filter getFilter() {
		return new Filter() {
	        
	        @Override
	        protected void publishResults(CharSequence constraint, FilterResults results) {
	        	filteredCities = (ArrayList<City>) results.values;
	            // When no city matches, notifyDataSetInvalidated is sent instead of a change
	            // notice.
	            if (results.count > 0) {
	                notifyDataSetChanged();
	            } else {
	                notifyDataSetInvalidated();
	            }

	        }

	        @Override
	        protected FilterResults performFiltering(CharSequence constraint) {
	        	// The query is upper-cased and then compared with indexOf against each of the
	        	// three fields, so a city matches when any field contains it as a substring. For
	        	// example, "bj" becomes "BJ" and matches a city whose getAllFristPY value contains
	        	// "BJ"; after upper-casing, the comparison is case-sensitive.
	        	constraint = constraint.toString().toUpperCase();
	            FilterResults results = new FilterResults();
	            ArrayList<City> prev = new ArrayList<City>();

	            // With a null or empty source list the result is an empty list with count 0.
	            if (cities != null && cities.size() != 0) {
	                for (City c : cities) {
	                	if (c.getAllFristPY().indexOf(
	                            constraint.toString()) > -1
	                            || c.getPinyin().indexOf(
	                                    constraint.toString()) > -1
	                            || c.getName().indexOf(
	                                    constraint.toString()) > -1) {
	                   		prev.add(c);

	                    }
	                }
	            }
	            results.values = prev;
	            results.count = prev.size();

	            return results;
	        }

	    };
	}

}
