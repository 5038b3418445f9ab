/*
 * Row holder for a RecyclerView item that looks up the item_img image and the item_name text once,
 * and stores itself as the view's tag so it can be read back from the view.
 */
package com.norreza.weikeparttime.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.weikeparttime.android.R;

class ItemHolder extends RecyclerView.ViewHolder{

    ImageView image;
    TextView name;

    public ItemHolder(View convertView) {
        super(convertView);
        image = (ImageView) convertView.findViewById(R.id.item_img);
        name = (TextView) convertView.findViewById(R.id.item_name);
        convertView.setTag(this);
    }


}
