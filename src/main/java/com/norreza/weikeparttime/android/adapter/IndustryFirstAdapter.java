/*
 * Backs a plain list of industry entries, with each row showing an icon and a name taken from an
 * IndustryItem. The adapter owns its list. setItems empties it and then calls addItems, which
 * appends and triggers notifyDataSetChanged. setItemChecked flips one item's flag and refreshes.
 * getView recycles rows through a ViewHolder kept in the view's tag.
 */
package com.norreza.weikeparttime.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.model.IndustryItem;

import java.util.ArrayList;

public class IndustryFirstAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    /**
     * Created empty in the constructor and never reassigned, so getItems hands out the live list
     * that later setItems calls clear and refill.
     */
    private ArrayList<IndustryItem> items;

    public IndustryFirstAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
    }

    public void setItems(ArrayList<IndustryItem> aItems) {
        this.items.clear();
        addItems(aItems);
    }

    public void addItems(ArrayList<IndustryItem> aItems) {
        this.items.addAll(aItems);
        notifyDataSetChanged();
    }

    /**
     * Position must be in 0..getCount()-1, or ArrayList.get throws.
     */
    public void setItemChecked(int position, boolean isChecked) {
        items.get(position).setChecked(isChecked);
        notifyDataSetChanged();
    }

    public ArrayList<IndustryItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public IndustryItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so it carries no meaning across setItems calls.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh = null;
        if (view == null) {
            // With a null parent, the layout_ attributes on the row's root XML element are not
            // resolved against the list.
            view = inflater.inflate(R.layout.industry_first_item, null);
            vh = new ViewHolder(view);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        IndustryItem item = items.get(i);
        // Only the normal icon is drawn here; the item's checked flag is not read.
        vh.icon.setImageResource(item.getNormalIcon());
        vh.name.setText(item.getName());
        return view;
    }

    class ViewHolder {

        ImageView icon;
        TextView name;

        public ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.item_img);
            name = (TextView) view.findViewById(R.id.item_name);
            // Storing the holder in the tag is what lets the recycle branch of getView recover it
            // with getTag.
            view.setTag(this);
        }

    }

}
