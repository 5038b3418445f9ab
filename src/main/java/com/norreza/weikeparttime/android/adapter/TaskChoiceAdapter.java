/*
 * Drives a two-level expandable menu of TaskMenu groups and their child lists, and passes taps to
 * two listeners the caller sets. Group 0 is special: its name holds two comma-separated parts, and
 * the first is shown as the title while the second goes to the child listener on a tap. Any other
 * group title passes its position to the group listener. A child tap makes that child the only
 * highlighted one, redraws the rows, and reports a name and an id. Both listeners must be set
 * before rows are tapped, because the click handlers call them directly.
 */
package com.norreza.weikeparttime.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norreza.epwk_lib.model.TaskMenu;
import com.norreza.weikeparttime.android.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskChoiceAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<TaskMenu> menus;
    private LayoutInflater inflater;

    private OnChildClickListener childClickListener;
    private OnGroupClickListener groupClickListener;

    /**
     * Holds at most one entry after a click: the key and button of the last clicked child. The
     * row with that key is recoloured when rows are redrawn.
     */
    private HashMap<String, TextView> childViews;

    /**
     * Joined with the group and child positions to form the childViews keys, e.g. prefix "t",
     * group 2, child 5 gives "t2_5".
     */
    private String keyPrefix;

    public TaskChoiceAdapter(Context c, String keyPrefix) {
        this.context = c;
        this.keyPrefix = keyPrefix;
        this.inflater = LayoutInflater.from(context);
        this.menus = new ArrayList<>();
        this.childViews = new HashMap<>();
    }

    public void setChildClickListener(OnChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public void setGroupClickListener(OnGroupClickListener groupClickListener) {
        this.groupClickListener = groupClickListener;
    }

    /**
     * Clears the list and then delegates to addMenus, so each call produces one
     * notifyDataSetChanged.
     */
    public void setMenus(ArrayList<TaskMenu> m) {
        menus.clear();
        addMenus(m);
    }

    public void addMenus(ArrayList<TaskMenu> m) {
        menus.addAll(m);
        notifyDataSetChanged();
    }

    /**
     * Redraws every row without changing the menu list.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return menus.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's getLists() must be non-null. Its size is the number of child rows.
        return menus.get(groupPosition).getLists().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Row data is read from menus directly in the view methods, so the item lookups return
        // null and the ids are all 0, with hasStableIds false.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.task_choicefist_item_group, null);
            holder = new GroupHolder(convertView);

        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // Visibility is reset before group 0 hides the box. Without the reset, a recycled view
        // that last showed group 0 would leave another group's box invisible.
        holder.checkBox.setVisibility(View.VISIBLE);
        if (groupPosition == 0) {
            holder.checkBox.setVisibility(View.INVISIBLE);
        }

        TaskMenu m = menus.get(groupPosition);
        if (groupPosition == 0) {
            // Group 0's name needs a non-empty part after a comma, because the click handler reads
            // index 1. For example, "All,7" shows "All" and reports "7" on a tap.
            holder.titleButton.setText(m.getName().split(",")[0]);
        } else {
            holder.titleButton.setText(m.getName());
        }
        // The tag carries the group position that the click handler passes to onGroupClick.
        holder.titleButton.setTag(groupPosition);
        holder.titleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button button = (Button) v;
                if (groupPosition == 0) {
                    TaskMenu m = menus.get(groupPosition);
                    childClickListener.onChildClick(m.getName().split(",")[1], m.getId());
                } else {
                    groupClickListener.onGroupClick((Integer) button.getTag());
                }
            }
        });

        // The check box mirrors the group's expanded state.
        if (isExpanded) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.task_choicefist_item_child, null);
            // The ChildHolder constructor sets itself as the view's tag, which the following line
            // reads back.
            new ChildHolder(convertView);
        }
        ChildHolder holder = (ChildHolder) convertView.getTag();
        final TaskMenu m = menus.get(groupPosition).getLists().get(childPosition);
        final String keys = keyPrefix + groupPosition + "_" + childPosition;
        // Each row is reset to gray first, so a recycled row does not keep a highlight that
        // belongs to another position.
        holder.button.setTextColor(context.getResources().getColor(R.color.gray));
        // Recolours this row's button when it is the last clicked child.
        if (childViews.containsKey(keys)) {
            holder.button.setTextColor(context.getResources().getColor(R.color.title_color));
        }
        holder.button.setText(m.getName());
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing before the put keeps at most one highlighted child across all groups.
                childViews.clear();
                childViews.put(keys, (TextView) v);
                ((TextView) v).setTextColor(context.getResources().getColor(R.color.title_color));
                // The redraw turns the previously highlighted row back to gray, since only the new
                // key remains in childViews.
                notifyDataSetChanged();
                String name;
                // The first child of each group reports its parent group's name instead of its
                // own, while the id still comes from the child.
                if (childPosition == 0) {
                    name = menus.get(groupPosition).getName();
                } else {
                    name = m.getName();
                }
                childClickListener.onChildClick(name, m.getId());
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupHolder {
        private Button titleButton;
        private CheckBox checkBox;
        public GroupHolder(View view) {
            this.titleButton = (Button) view.findViewById(R.id.choice1_item_group_textV);
            this.checkBox = (CheckBox) view.findViewById(R.id.choice1_item_group_check);
            view.setTag(this);
        }
    }

    class ChildHolder {
        private Button button;
        public ChildHolder(View view) {
            // The child layout reuses the same view id as the group title button.
            this.button = (Button) view.findViewById(R.id.choice1_item_group_textV);
            view.setTag(this);
        }
    }

    /**
     * Receives the name chosen in the child click handler and the TaskMenu id.
     */
    public interface OnChildClickListener {
        void onChildClick(String type, String flevel);
    }

    public interface OnGroupClickListener {
        void onGroupClick(int groupPosition);
    }
}
