/*
 * Backs an indexed city list whose group header pins to the top while scrolling. Cities are
 * reached through three parallel structures. sectionTitles lists the groups in order,
 * sectionPositions holds the flat position where each group starts, and sectionMap maps a title to
 * that group's cities. getSectionForPosition turns a flat position into a group by binary search,
 * and getView, getCityAt and the pinned-header callbacks all build on it. The flat cities list is
 * used only for its size, so that size must equal the total of all group lists.
 */
package com.norreza.weikeparttime.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.norreza.epwk_lib.model.database.City;
import com.norreza.epwk_lib.widget.plistview.PinnedHeaderListView;
import com.norreza.weikeparttime.android.R;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CityListAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener, SectionIndexer, PinnedHeaderListView.PinnedHeaderAdapter {
	
	@Override
	public Object getItem(int position) {
		return getCityAt(position);
	}

	private List<City> cities;
	private LayoutInflater inflater;
	private Map<String, List<City>> sectionMap;
	private List<String> sectionTitles;
	/**
	 * Must be ascending, must start at 0 and must line up index for index with sectionTitles. If
	 * the first entry were above 0, position 0 would resolve to group -1.
	 */
	private List<Integer> sectionPositions;
	public CityListAdapter(Context context, List<City> cities,
			Map<String, List<City>> sectionMap, List<String> sectionTitles,
			List<Integer> sectionPositions) {
		this.inflater = LayoutInflater.from(context);
		this.cities = cities;
		this.sectionMap = sectionMap;
		this.sectionTitles = sectionTitles;
		this.sectionPositions = sectionPositions;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	/**
	 * With starts [0, 3, 7], position 5 lies in group 1 and maps to index 5 - 3 = 2 of that
	 * group's list.
	 */
	public City getCityAt(int position) {
		int section = getSectionForPosition(position);
		return sectionMap.get(sectionTitles.get(section)).get(
				position - getPositionForSection(section));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.layout_select_city_item, null);
		}
		
		TextView groupTitle = (TextView) convertView
				.findViewById(R.id.group_title);
		TextView columnTitle = (TextView) convertView
				.findViewById(R.id.column_title);
		// Only the first row of each group draws the group title. Every other row hides it.
		if (getPositionForSection(section) == position) {
			groupTitle.setVisibility(View.VISIBLE);
			groupTitle.setText(sectionTitles.get(section));
		} else {
			groupTitle.setVisibility(View.GONE);
		}
		columnTitle.setText(sectionMap.get(sectionTitles.get(section)).get(
				position - getPositionForSection(section)).getShort_name());
		return convertView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	// 0: 隐藏, 1: 显示, 2: 被下一分组顶起
	@Override
	public int getPinnedHeaderState(int position) {
		// With starts [0, 3, 7]: position 0 or any position past the end gives 0; position 6, just
		// before group 2, gives 2; position 5 gives 1. In the last group getPositionForSection
		// returns -1, so the result stays 1.
		int realPosition = position;
		if (realPosition <= 0
				|| (position >= this.getCount())) {
			return 0;
		}
		int section = getSectionForPosition(realPosition);
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1
				&& position == nextSectionPosition - 1) {
			return 2;
		}
		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int section = getSectionForPosition(position);
		String title = (String) getSections()[section];
		((TextView) header.findViewById(R.id.group_titles))
				.setText(title);
	}

	@Override
	public Object[] getSections() {
		return sectionTitles.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= sectionPositions.size()) {
			return -1;
		}
		return sectionPositions.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= getCount()) {
			return -1;
		}

		// 未命中时取插入点的前一个分组
		int index = Arrays.binarySearch(sectionPositions.toArray(), position);
		// With starts [0, 3, 7], position 3 is found at index 1. Position 5 misses with insertion
		// point 2, which is returned as -3, and -(-3) - 2 gives group 1.
		return index >= 0 ? index : -index - 2;
	}

}
