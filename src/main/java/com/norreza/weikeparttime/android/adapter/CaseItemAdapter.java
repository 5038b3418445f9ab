/*
 * Lists case items with an image, a name, a category name and a date, inflating
 * layout_case_list_item and caching a CaseItemViewHolder in each row's tag. The list can be
 * replaced, appended to, cleared, shortened by position or edited in place. Each of these calls
 * notifyDataSetChanged once, so the view redraws from the current list.
 */
package com.norreza.weikeparttime.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.epwk_lib.util.GlideImageLoad;
import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.model.CategoryCaseItem;

import java.util.ArrayList;
import java.util.List;

public class CaseItemAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CategoryCaseItem> items;
    private Context context;

    public CaseItemAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    public void addCases(List<CategoryCaseItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void removeCase(int position) {
        // Removes by index, shifting every later item down one position.
        this.items.remove(position);
        notifyDataSetChanged();
    }

    public void clearCases() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public void updateCase(int position, String name, String cate, String date) {
        // Sets three fields on the item at that position and redraws. A bad position throws
        // IndexOutOfBoundsException before any field changes.
        this.items.get(position).setCasePic(name);
        this.items.get(position).setCaseName(cate);
        this.items.get(position).setOnTime(date);
        notifyDataSetChanged();
    }

    public void setCases(List<CategoryCaseItem> caseItems) {
        // Clears and then goes through addCases, so replacing the list redraws only once.
        this.items.clear();
        addCases(caseItems);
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
        return position;
    }

    public CategoryCaseItem getCase(int position) {
        return items.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CategoryCaseItem item = getCase(position);
        CaseItemViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_case_list_item, parent, false);
            viewHolder = new CaseItemViewHolder(convertView);
        } else {
            viewHolder = (CaseItemViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(item.getName());
        viewHolder.cateView.setText(item.getCateName());
        // Only the first ten characters of the date are shown, so a value shaped like yyyy-MM-dd
        // HH:mm:ss keeps its yyyy-MM-dd part. A date string shorter than ten characters makes
        // substring throw StringIndexOutOfBoundsException.
        viewHolder.dateView.setText(item.getDate().substring(0, 10));
        // The image is reloaded on every bind so a recycled row does not keep the previous item's
        // picture.
        GlideImageLoad.loadDefault(context, item.getImage(), viewHolder.headView);
        return convertView;
    }

    public class CaseItemViewHolder {
        private ImageView headView;
        private TextView nameView;
        private TextView cateView;
        private TextView dateView;

        public CaseItemViewHolder(View view) {
            headView = (ImageView) view.findViewById(R.id.iv_list_head);
            nameView = (TextView) view.findViewById(R.id.tv_list_name);
            cateView = (TextView) view.findViewById(R.id.tv_list_cate);
            dateView = (TextView) view.findViewById(R.id.tv_list_date);
            view.setTag(this);
        }
    }
}
