/*
 * Lists points history entries. Each row shows a title, a time, the remaining balance formatted
 * into a string resource, and the amount, colored by entry type. setItems replaces the contents
 * through addItems, which appends and refreshes. getView recycles rows through a ViewHolder kept
 * in the tag.
 */
package com.norreza.weikeparttime.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.model.IntegralDetail;

import java.util.ArrayList;

/**
 * 文件描述：积分详细列表适配器
 */

public class IntegralDetailAdapter extends BaseAdapter {

    private ArrayList<IntegralDetail> items;
    private Context context;
    private LayoutInflater inflater;

    public IntegralDetailAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
    }

    public void setItems(ArrayList<IntegralDetail> aItems) {
        items.clear();
        addItems(aItems);
    }

    public void addItems(ArrayList<IntegralDetail> aItems) {
        items.addAll(aItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the IntegralDetail at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;

        if (convertView == null) {

            // Passing the parent with attachToRoot false applies the row's XML layout params
            // without attaching the row here.
            convertView = inflater.inflate(R.layout.layout_intgral_detail_item, parent, false);

            vh = new ViewHolder(convertView);

        } else {

            vh = (ViewHolder) convertView.getTag();

        }

        IntegralDetail item = items.get(position);

        vh.title.setText(item.getTitle());

        vh.time.setText(item.getTime());

        // getRemaining fills the format argument of the integral_detail_shengyu string.
        vh.total.setText(context.getString(R.string.integral_detail_shengyu, item.getRemaining()));

        vh.used.setText(item.getAmount());

        // The type must be non-null. Exactly "in" gets the green color, and every other value,
        // including "IN", gets the title color.
        if (item.getType().equals("in")) {

            vh.used.setTextColor(context.getResources().getColor(R.color.integral_auth_green));

        } else {

            vh.used.setTextColor(context.getResources().getColor(R.color.title_color));

        }

        return convertView;
    }

    public class ViewHolder{

        TextView title;
        TextView time;
        TextView total;
        TextView used;

        public ViewHolder(View view) {

            title = (TextView) view.findViewById(R.id.detail_title);
            time = (TextView) view.findViewById(R.id.detail_time);
            total = (TextView) view.findViewById(R.id.detail_all);
            used = (TextView) view.findViewById(R.id.detail_use);

            view.setTag(this);
        }

    }

}
