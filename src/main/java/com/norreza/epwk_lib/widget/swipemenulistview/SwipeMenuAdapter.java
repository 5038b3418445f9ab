/*
 * Passes every ListAdapter call through to the wrapped adapter and changes only getView, which
 * puts the returned row view together with a SwipeMenuView into a SwipeMenuLayout. Subclasses
 * supply createMenu to fill each new menu and onItemClick to handle a tapped button.
 */
package com.norreza.epwk_lib.widget.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps the caller's adapter so every row view sits in a SwipeMenuLayout with a menu built by
 * createMenu. Positions are those of the wrapped adapter.
 */
public abstract class SwipeMenuAdapter implements WrapperListAdapter {
    private ListAdapter mAdapter;
    private Context mContext;

    public SwipeMenuAdapter(Context context, ListAdapter adapter) {
        mContext = context;
        mAdapter = adapter;
    }

    public abstract void createMenu(SwipeMenu menu);

    public abstract void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a layout this method returned earlier, so its content view is
        // handed to the wrapped adapter for reuse.
        SwipeMenuLayout layout = (SwipeMenuLayout) convertView;
        View oldContent = layout == null ? null : layout.getContentView();
        View contentView = mAdapter.getView(position, oldContent, parent);
        // If the wrapped adapter reused that content, the whole layout is reused and its menu
        // snapped shut, so a recycled row never shows another row's open menu.
        if (layout != null && contentView == oldContent) {
            layout.closeMenu();
        } else {
            // A new row, or the wrapped adapter made a new view: build the menu for its type.
            SwipeMenu menu = new SwipeMenu(mContext);
            // The list recycles views only within one view type, and getItemViewType below passes
            // the wrapped adapter's types through, so a reused layout's menu still fits the row's
            // type.
            menu.setViewType(mAdapter.getItemViewType(position));
            createMenu(menu);
            // The parent is expected to be a SwipeMenuListView, which supplies the open and close
            // interpolators.
            SwipeMenuListView listView = (SwipeMenuListView) parent;
            layout = new SwipeMenuLayout(contentView, new SwipeMenuView(menu, this),
                    listView.getCloseInterpolator(), listView.getOpenInterpolator());
        }
        // Set on every call, so a menu tap reports the row shown now, not the one the view was
        // first built for.
        layout.setPosition(position);
        return layout;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return mAdapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mAdapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers go straight to the wrapped adapter, so its data change notifications reach the
        // list.
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return mAdapter.isEmpty();
    }
}
