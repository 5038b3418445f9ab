/*
 * Shows a grid of ToolItem names, each with a selected or unselected background depending on the
 * item's select state. Tapping a name calls selectCard with that position on the hosting context,
 * which must be a ToolManagerBuyActivity or the cast fails.
 */
package com.norreza.weikeparttime.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.ToolManagerBuyActivity;
import com.norreza.weikeparttime.android.model.ToolItem;

import java.util.List;

public class ToolGridAdapter extends BaseAdapter {
    private List<ToolItem> items;
    private Context context;

    public ToolGridAdapter(Context context, List<ToolItem> items) {
        this.context = context;
        // Keeps the caller's list itself rather than a copy, so changes to it appear after
        // notifyDataSetChanged.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ToolItem toolItem = items.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.tool_manager_buy_griditem, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null item leaves a recycled view's old text, background and click listener untouched.
        if (toolItem != null) {
            // Only state 1 counts as selected; any other value gets the unselected background.
            if (toolItem.getSelectState() == 1) {
                holder.nameView.setBackgroundResource(R.mipmap.tool_selected_bg);
            } else {
                holder.nameView.setBackgroundResource(R.mipmap.tool_unselected_bg);
            }
            // A new listener is set on every bind, so a recycled view always reports its current
            // position.
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ToolManagerBuyActivity) context).selectCard(position);
                }
            });
            holder.nameView.setText(toolItem.getName());
        }
        return convertView;
    }

    static class ViewHolder {
        public TextView nameView;
    }
}
