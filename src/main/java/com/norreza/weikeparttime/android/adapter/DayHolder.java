/*
 * Row holder for a RecyclerView item that caches the tv_day text view and the layout_all
 * container, and stores itself as the view's tag.
 */
package com.norreza.weikeparttime.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norreza.weikeparttime.android.R;

class DayHolder extends RecyclerView.ViewHolder{

    TextView dayText;
    View layout;

    public DayHolder(View view) {
        super(view);
        dayText = (TextView) view.findViewById(R.id.tv_day);
        layout = view.findViewById(R.id.layout_all);
        view.setTag(this);
    }

}
