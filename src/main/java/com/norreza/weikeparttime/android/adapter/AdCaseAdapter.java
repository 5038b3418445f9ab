/*
 * Fills list rows from SloganEntry items, each row showing the entry's original text and its
 * annotation in two fields of layout_adcase_item. getView inflates a row only when the list passes
 * no recycled view. The AdCaseViewHolder built for a new row stores itself as the view's tag, and
 * later binds read it back, so each row view looks up its two fields only once.
 */
package com.norreza.weikeparttime.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.model.SloganEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each SloganEntry's original text and its annotation, one row per item.
 */
public class AdCaseAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SloganEntry> items;
    private Context context;
    private int selectedPosition = -1;

    public AdCaseAdapter(Context context) {
        this.context = context;
        // The list starts empty, so getCount returns 0 until items holds entries.
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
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
        // The position doubles as the row id, so ids stay tied to a row only while the list order
        // does not change.
        return position;
    }

    public SloganEntry getAdCaseItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reads the entry first; getAdCaseItem throws IndexOutOfBoundsException for a position
        // outside 0 to getCount()-1.
        SloganEntry item = getAdCaseItem(position);
        AdCaseViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_adcase_item, parent, false);
            viewHolder = new AdCaseViewHolder(convertView);
        } else {
            // Views inflated here carry the holder set in the AdCaseViewHolder constructor, so
            // reading the tag back replaces the findViewById lookups on reuse.
            viewHolder = (AdCaseViewHolder) convertView.getTag();
        }
        viewHolder.originalView.setText(item.getOriginal());
        viewHolder.annotateView.setText(item.getAnnotation());
        return convertView;
    }

    public class AdCaseViewHolder {
        private TextView originalView;
        private TextView annotateView;

        public AdCaseViewHolder(View view) {
            originalView = (EditText) view.findViewById(R.id.tv_original);
            annotateView = (EditText) view.findViewById(R.id.tv_annotate);
            // getView relies on this tag to rebind recycled rows.
            view.setTag(this);
        }
    }
}
