/*
 * Feeds EnterpriseServiceItem rows to a list widget from an internal list that setItems replaces
 * and addItems extends, each followed by a refresh. getView inflates layout_special_service once
 * per recycled row, keeps its bound views in a ViewHolder stored as the row's tag, and picks one
 * of two looks by the item's type.
 */
package com.norreza.weikeparttime.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norreza.epwk_lib.util.GlideImageLoad;
import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.model.EnterpriseServiceItem;

import java.util.ArrayList;

/**
 * Adapter for EnterpriseServiceItem rows. Type 1 rows show an image and a short label; all
 * other rows show only the name text.
 */
public class ServiceAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<EnterpriseServiceItem> items;
    private LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * The list starts empty, so getCount is 0 until setItems or addItems is called.
     */
    public ServiceAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
    }

    /**
     * Copies the given elements into the adapter's own list, so a later add or remove on the
     * caller's list is not seen here.
     */
    public void setItems(ArrayList<EnterpriseServiceItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<EnterpriseServiceItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public EnterpriseServiceItem getItemAt(int position) {
        return items.get(position);
    }

    /**
     * The id is the item's getEnterpriseId() value rather than its position, so items with equal
     * enterprise ids have equal ids.
     */
    @Override
    public long getItemId(int i) {
        return items.get(i).getEnterpriseId();
    }

    /**
     * Requires at least one item; on an empty list items.get(0) throws IndexOutOfBoundsException.
     */
    public int getFirstItemId() {
        return items.get(0).getEnterpriseId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_special_service, parent, false);
            holder = new ViewHolder(convertView);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        EnterpriseServiceItem item = getItemAt(position);
        // Both views are made visible first because a recycled row may carry the GONE state from a
        // row of the other type.
        holder.layout1.setVisibility(View.VISIBLE);
        holder.tvName.setVisibility(View.VISIBLE);
        if(item.getType() == 1){
            holder.tvName.setVisibility(View.GONE);
            GlideImageLoad.loadDefault(context,item.getImg(),holder.ivServiceHome,R.mipmap.recommend_icon,R.mipmap.recommend_icon);
            // Titles longer than five characters are cut to five plus an ellipsis: "ABCDEFG"
            // becomes "ABCDE...", while a five-character title is shown unchanged.
            holder.tvServiceHome.setText(item.getTitle().length() >5?item.getTitle().substring(0, 5) + "...":item.getTitle());
        }else {
            holder.layout1.setVisibility(View.GONE);
            holder.tvName.setText(item.getTitle().length() >5?item.getTitle().substring(0, 5) + "...":item.getTitle());
        }

        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.iv_service_home)
        ImageView ivServiceHome;
        @Bind(R.id.tv_service_home)
        TextView tvServiceHome;
        @Bind(R.id.name_tv)
        TextView tvName;
        @Bind(R.id.layout_1)
        View layout1;

        /**
         * Storing the holder as the tag lets getView reuse it through getTag for recycled rows.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this,view);
            view.setTag(this);
        }

    }

}
