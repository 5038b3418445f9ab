/*
 * Generic base for list adapters that hold a typed list in their own ArrayList. Subclasses get the
 * context and a ready LayoutInflater and supply getView. replaceItems clears and refills, addItems
 * appends, and both end with one change notification.
 */
package com.norreza.weikeparttime.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class WKBaseAdapter<T> extends BaseAdapter{
    protected Context context;
    private List<T> items;
    protected LayoutInflater inflater;

    public WKBaseAdapter(Context context){
        this.context = context;
        items = new ArrayList<T>();
        inflater = LayoutInflater.from(context);
    }

    public void replaceItems(List<T> items){
        this.items.clear();
        addItems(items);
    }

    public void addItems(List<T> items){
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }


}
