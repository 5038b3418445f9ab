/*
 * Shows a list of points tasks, each row with an icon, title, description and a status label.
 * setItems is the only public way to load data: it clears the list and calls the private addItems,
 * which appends and refreshes. getView recycles rows through a ViewHolder stored in the tag and
 * chooses the label's text and background from the item's status.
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
import com.norreza.weikeparttime.android.model.IntegralItem;

import java.util.ArrayList;

public class IntegralManagementAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<IntegralItem> items;

    public IntegralManagementAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
    }

    public void setItems(ArrayList<IntegralItem> aItems){
        items.clear();
        addItems(aItems);
    }

    /**
     * Private, so outside code cannot append, and every load replaces the whole list.
     */
    private void addItems(ArrayList<IntegralItem> aItems) {
        items.addAll(aItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getItemId, this returns the IntegralItem itself; the position must be in range.
        return getItemAt(position);
    }

    public IntegralItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.layout_integral_management_item, parent, false);

            vh = new ViewHolder(convertView);

        } else {

            vh = (ViewHolder) convertView.getTag();

        }

        IntegralItem item = items.get(position);

        // getIcon is used as a drawable resource id.
        vh.icon.setImageResource(item.getIcon());

        vh.title.setText(item.getTitle());

        vh.content.setText(item.getContent());

        // Status must be non-null. "1" shows the is_finish text on a gray background, and any
        // other value shows go_to on a red background. The label gets no click handler here.
        if (item.getStatus().equals("1")) {

            vh.button.setText(context.getString(R.string.is_finish));

            vh.button.setBackgroundResource(R.drawable.integral_button_gray_normal);

        } else {

            vh.button.setText(context.getString(R.string.go_to));

            vh.button.setBackgroundResource(R.drawable.btn_red_normal);

        }

        return convertView;
    }


    public class ViewHolder {

        private ImageView icon;

        private TextView title;

        private TextView content;

        private TextView button;

        public ViewHolder(View view) {

            icon = (ImageView) view.findViewById(R.id.item_img);

            title = (TextView) view.findViewById(R.id.item_title);

            content = (TextView) view.findViewById(R.id.item_content);

            button = (TextView) view.findViewById(R.id.item_btn);

            view.setTag(this);
        }

    }

}
