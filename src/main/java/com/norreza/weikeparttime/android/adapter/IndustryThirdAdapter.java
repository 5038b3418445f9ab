/*
 * Drives an ExpandableListView with two levels of IndustryNode. Group rows show a name, an expand
 * arrow and a badge counting their checked children. Child rows show a name and a check mark.
 * setChildChecked keeps the two levels in step by updating the child's flag and the parent's
 * checked count together before refreshing. Group and child views are recycled through holders
 * stored in the view tag, and children are looked up with getChildAt because getGroup and getChild
 * return null.
 */
package com.norreza.weikeparttime.android.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.model.IndustryNode;

import java.util.ArrayList;

public class IndustryThirdAdapter extends BaseExpandableListAdapter{

    private Context context;
    private LayoutInflater inflater;
    /**
     * Live list of top-level nodes; each node's getChildren() list supplies the second level.
     */
    private ArrayList<IndustryNode> groups;

    public IndustryThirdAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.groups = new ArrayList<>();
    }

    public void setGroups(ArrayList<IndustryNode> aGroups) {
        this.groups.clear();
        addGroups(aGroups);
    }

    public void addGroups(ArrayList<IndustryNode> aGroups) {
        this.groups.addAll(aGroups);
        notifyDataSetChanged();
    }

    /**
     * Both positions must be valid. The group count moves by one per call rather than being
     * recounted, so it matches only when isChecked differs from the child's current flag. For
     * example, a group at 2 becomes 3 if an already checked child is checked again.
     */
    public void setChildChecked(int groupPosition, int childPosition, boolean isChecked) {
        groups.get(groupPosition).getChildren().get(childPosition).setChecked(isChecked);
        groups.get(groupPosition).setCheckedCount(isChecked ? groups.get(groupPosition).getCheckedCount() + 1 : groups.get(groupPosition).getCheckedCount() - 1);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes getChildren() is non-null for every group.
        return groups.get(groupPosition).getChildren().size();
    }

    @Override
    public Object getGroup(int i) {
        return null;
    }

    public IndustryNode getChildAt(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public Object getChild(int i, int i1) {
        return null;
    }

    @Override
    public long getGroupId(int i) {
        return 0;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        GroupViewHolder vh;
        if (view == null) {
            view = inflater.inflate(R.layout.industry_third_item_group, null);
            vh = new GroupViewHolder(view);
        } else {
            vh = (GroupViewHolder) view.getTag();
        }
        IndustryNode item = groups.get(i);
        // A zero count hides the badge with GONE, so it takes no space.
        if (item.getCheckedCount() > 0) {
            vh.groupCount.setVisibility(View.VISIBLE);
            // A count of 10 or more switches to the big background: 9 uses the small drawable, 12
            // the big one.
            vh.groupCount.setBackgroundResource(item.getCheckedCount() > 9 ? R.drawable.industry_yuan_bg_big : R.drawable.industry_yuan_bg);
            // Concatenating with "" turns the int into text; passing the int directly would make
            // setText treat it as a string resource id.
            vh.groupCount.setText(item.getCheckedCount() + "");
        } else {
            vh.groupCount.setVisibility(View.GONE);
        }
        vh.groupName.setText(item.getName());
        // b is the expanded flag the list passes in. Expanded groups show the down arrow and
        // collapsed ones the right arrow.
        vh.groupArrow.setImageResource(b ? R.mipmap.industy_third_down : R.mipmap.industry_third_right);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
        ChildViewHolder vh;
        if (view == null) {
            view = inflater.inflate(R.layout.industry_third_item_child, null);
            vh = new ChildViewHolder(view);
        } else {
            vh = (ChildViewHolder) view.getTag();
        }
        IndustryNode item = groups.get(groupPosition).getChildren().get(childPosition);
        vh.childName.setText(item.getName());
        if (item.isChecked()) {
            // Checked children get the title color and the pressed check image; unchecked ones get
            // the list text color and the normal image.
            vh.childName.setTextColor(ContextCompat.getColor(context, R.color.title_color));
        } else {
            vh.childName.setTextColor(ContextCompat.getColor(context, R.color.album_list_text_color));
        }
        vh.childCheck.setBackgroundResource(item.isChecked() ? R.mipmap.chose_pressed : R.mipmap.chose_normal);
        // Only the first child of each group shows the divider line.
        vh.childLine.setVisibility(childPosition == 0 ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Returning true lets child rows receive clicks, so the caller can toggle them.
        return true;
    }

    /**
     * 父视图集合
     */
    class GroupViewHolder {
        TextView groupName;
        TextView groupCount;
        ImageView groupArrow;
        public GroupViewHolder(View view) {
            groupName = (TextView) view.findViewById(R.id.item_group_name);
            groupCount = (TextView) view.findViewById(R.id.item_group_num);
            groupArrow = (ImageView) view.findViewById(R.id.item_group_img);
            view.setTag(this);
        }
    }

    /**
     * 子视图集合
     */
    class ChildViewHolder {
        TextView childName;
        ImageView childCheck;
        View childLine;
        public ChildViewHolder(View view) {
            childName = (TextView) view.findViewById(R.id.item_chile_name);
            childCheck = (ImageView) view.findViewById(R.id.item_chile_img);
            childLine = view.findViewById(R.id.item_child_line);
            view.setTag(this);
        }
    }

}
