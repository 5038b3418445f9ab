/*
 * Lists categories by name and count in layout_cate_manager_item rows, reusing row views through a
 * CateViewHolder kept in each view's tag. Categories can be replaced, appended, inserted at the
 * front, removed by position, or have their count or name changed in place. Each change calls
 * notifyDataSetChanged once.
 */
package com.norreza.weikeparttime.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.model.Category;

import java.util.ArrayList;
import java.util.List;

public class CateAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Category> categories;
    private Context context;

    public CateAdapter(Context context) {
        this.context = context;
        categories = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    public void addCategories(List<Category> categories) {
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    public void prependCategory(Category category) {
        // Inserting at index 0 shifts every existing category up one position, so positions saved
        // earlier now point one item later.
        this.categories.add(0, category);
        notifyDataSetChanged();
    }

    public void removeCategory(int position) {
        this.categories.remove(position);
        notifyDataSetChanged();
    }

    public void setCategories(List<Category> categories) {
        this.categories.clear();
        // Cleared first, so addCategories leaves only the new categories, with one redraw.
        addCategories(categories);
    }

    public void updateCategoryCount(int position, int count) {
        // Changes the Category object held in the list, so anyone else holding that same object
        // sees the new count.
        this.categories.get(position).setCount(count);
        notifyDataSetChanged();
    }

    public void updateCategoryName(int position, String name) {
        this.categories.get(position).setName(name);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Category getCategory(int position) {
        return categories.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Category category = getCategory(position);
        CateViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_cate_manager_item, parent, false);
            viewHolder = new CateViewHolder(convertView);
        } else {
            viewHolder = (CateViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(category.getName());
        // The count is turned into text by concatenation and followed by the sm_count string
        // resource; a count of 3 shows "3" followed by that resource's text.
        viewHolder.countView.setText(category.getCount() + context.getString(R.string.sm_count));
        return convertView;
    }

    public class CateViewHolder {
        private TextView nameView;
        private TextView countView;

        public CateViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_cate_name);
            countView = (TextView) view.findViewById(R.id.tv_cate_count);
            view.setTag(this);
        }
    }
}
