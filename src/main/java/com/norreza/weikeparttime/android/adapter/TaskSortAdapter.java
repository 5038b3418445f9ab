/*
 * Feeds a two-level list of industry classes and their sub-industries to an expandable list, with
 * group and child lookups by string id. setGroups copies the given classes into the adapter's
 * list, and setChildChecked marks one child so getChildView draws it in the highlight color.
 * indexOfGroup and indexOfChild turn ids into the positions that setChildChecked expects.
 */
package com.norreza.weikeparttime.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.model.IndustryGroup;

import java.util.ArrayList;
import java.util.List;

public class TaskSortAdapter extends BaseExpandableListAdapter {
	
	private Context context;
	private List<IndustryGroup.IndustryClass> groups;
	private LayoutInflater inflater;
	
	public TaskSortAdapter(Context context){
		this.context = context;
		groups = new ArrayList<>();
		inflater = LayoutInflater.from(context);
	}
	
	public void setGroups(List<IndustryGroup.IndustryClass> groups) {
		this.groups.clear();
		this.groups.addAll(groups);
		notifyDataSetChanged();
	}
	
	/**
	 * Linear search by id; 999 rather than -1 signals no match, so callers must test for 999
	 * before using the result as a position.
	 */
	public int indexOfGroup(String fId) {
		int i;
		for (i = 0; i < groups.size(); i++) {
			if (groups.get(i).getId().equals(fId)) {
				return i;
			}
		}
		return 999;
	}
	
	/**
	 * Returns the child's position within the first group whose id matches groupId and that holds
	 * childId, or 999 if no such pair exists. Each child is cast to SubIndustry, so getChildren()
	 * must hold only SubIndustry items.
	 */
	public int indexOfChild(String groupId, String childId) {
		int i;
		for (i = 0; i < groups.size(); i++) {
			if (groups.get(i).getId().equals(groupId)) {
				for (int j = 0; j < groups.get(i).getChildren().size(); j++) {
					if (((IndustryGroup.IndustryClass.SubIndustry) groups.get(i).getChildren().get(j)).getId().equals(childId)) {
						return j;
					}
				}
			}
		}
		return 999;
	}
	
	/**
	 * Sets checked to 1 without clearing other children, so several children can be checked at
	 * once; positions out of range throw.
	 */
	public void setChildChecked(int group, int child) {
		((IndustryGroup.IndustryClass.SubIndustry) groups.get(group).getChildren().get(child)).setChecked(1);
		this.notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getChildren().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getChildren().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are the hash codes of the class id strings, so two different ids with equal
		// hashes share an id.
		return groups.get(groupPosition).getId().hashCode();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Group ids come from the class ids, so a new set of groups does not keep the expanded state
	 * of the old one; child ids are their positions.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.layout_task_sort_parent, parent, false);
		}
		
		((TextView)convertView.findViewById(R.id.tv_parent)).setText(groups.get(groupPosition).getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.layout_task_sort_child, parent, false);
		}
		TextView childTextView = ((TextView)convertView.findViewById(R.id.tv_child));
		childTextView.setText(((IndustryGroup.IndustryClass.SubIndustry) groups.get(groupPosition).getChildren().get(childPosition)).getName());
		
		// A checked value of 1 gives the swipe_load color; any other value resets to gray, which
		// recycled child rows need.
		if(((IndustryGroup.IndustryClass.SubIndustry) groups.get(groupPosition).getChildren().get(childPosition)).getChecked() == 1){
			childTextView.setTextColor(context.getResources().getColor(R.color.swipe_load));
		}else{
			childTextView.setTextColor(context.getResources().getColor(R.color.gray));
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
