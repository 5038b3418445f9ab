/*
 * Callbacks that DragItemTouchCallback uses to tell an adapter a drag started, moved over another
 * item, and ended.
 */
package com.norreza.weikeparttime.android.widget.touch;

import android.support.v7.widget.RecyclerView;

public interface ItemTouchAdapter {
    void onItemSelected(RecyclerView.ViewHolder source);
    void onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);
    void onItemClear(RecyclerView.ViewHolder source);

}
