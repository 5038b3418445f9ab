/*
 * Lists things points can be spent on, with each row showing a title, a point cost, a description
 * and a button. A tap on the button passes the row's position to the registered
 * OnUseClickListener, which can resolve it through getItemAt. setItems clears the list and
 * delegates to addItems, which appends and refreshes. Rows are recycled through a ViewHolder kept
 * in the tag.
 */
package com.norreza.weikeparttime.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.model.IntegralUse;

import java.util.ArrayList;

public class IntegralUseAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<IntegralUse> items;

    /**
     * May stay null, in which case button clicks do nothing.
     */
    private OnUseClickListener listener;

    public IntegralUseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
    }

    public void setItems(ArrayList<IntegralUse> aItems){
        items.clear();
        addItems(aItems);
    }

    public void addItems(ArrayList<IntegralUse> aItems) {
        items.addAll(aItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public IntegralUse getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder vh;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.layout_intgral_use_item, parent, false);

            vh = new ViewHolder(convertView);

        } else {

            vh = (ViewHolder) convertView.getTag();

        }

        IntegralUse item = items.get(position);

        vh.content.setText(item.getContent());

        vh.title.setText(item.getTitle());

        vh.num.setText(item.getPoint());

        // A new handler is set on every bind, replacing the one from the row's previous position,
        // so a recycled button reports the position it now shows.
        vh.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The field is read at click time, so setListener works even after rows are
                // already on screen.
                if (listener != null) {

                    listener.onUseClick(position);

                }

            }
        });

        return convertView;
    }

    public class ViewHolder {

        private TextView title;

        private TextView num;

        private TextView content;

        private Button button;

        public ViewHolder(View view) {

            title = (TextView) view.findViewById(R.id.item_title);

            num = (TextView) view.findViewById(R.id.item_num);

            content = (TextView) view.findViewById(R.id.item_content);

            button = (Button) view.findViewById(R.id.item_btn);

            view.setTag(this);
        }

    }

    /**
     * Passing null turns button clicks into no-ops.
     */
    public void setListener(OnUseClickListener listener) {
        this.listener = listener;
    }

    public interface OnUseClickListener {

        void onUseClick(int position);

    }

}
