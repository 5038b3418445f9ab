/*
 * Shows store section items in a grid. Each cell has a section icon chosen by the item's id and an
 * operator button. The list is held by reference, not copied. Tapping the operator button calls
 * moveItem with the cell's position on StoreDecorationActivity, so the Context passed in must be
 * that activity or the click fails with a ClassCastException.
 */
package com.norreza.weikeparttime.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.StoreDecorationActivity;
import com.norreza.weikeparttime.android.model.StoreItem;

import java.util.List;

public class StoreDecorationGridAdapter extends BaseAdapter{
    private List<StoreItem> items;
    private Context context;

    public StoreDecorationGridAdapter(Context context, List<StoreItem> items) {
        this.context = context;
        this.items = items;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        StoreItem item = items.get(position);
        GridDecorationHolder gridDecorationHolder = null;
        // The holder is built and attached as the tag only when a new cell is inflated; recycled
        // views supply it through getTag.
        if(convertView == null){
            gridDecorationHolder = new GridDecorationHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.store_decoration_griditem, null);
            gridDecorationHolder.imageView = (ImageView) convertView.findViewById(R.id.image_iv);
            gridDecorationHolder.operatorView = (ImageView) convertView.findViewById(R.id.operator_iv);
            convertView.setTag(gridDecorationHolder);
        }else {
            gridDecorationHolder = (GridDecorationHolder) convertView.getTag();
        }
        // For a null item the cell keeps whatever icon and click listener it had last.
        if(item != null){
            // Ids 1 to 4 select a section icon. Any other id keeps the icon the recycled view
            // last showed.
            switch (item.getId()){
                case 1:
                    gridDecorationHolder.imageView.setImageResource(R.mipmap.store_infodesc_icon);
                    break;
                case 2:
                    gridDecorationHolder.imageView.setImageResource(R.mipmap.store_service_icon);
                    break;
                case 3:
                    gridDecorationHolder.imageView.setImageResource(R.mipmap.store_case_icon);
                    break;
                case 4:
                    gridDecorationHolder.imageView.setImageResource(R.mipmap.store_appraise_icon);
                    break;
            }
            // Only position 0 gets go_back_btn; for example, four items show one back icon
            // followed by three front icons.
            if(position == 0){
                gridDecorationHolder.operatorView.setImageResource(R.mipmap.go_back_btn);
            }else {
                gridDecorationHolder.operatorView.setImageResource(R.mipmap.go_front_btn);
            }
            // position is captured at bind time, so a click reports the position the cell had when
            // it was drawn.
            gridDecorationHolder.operatorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoreDecorationActivity activity = (StoreDecorationActivity) context;
                    activity.moveItem(position);
                }
            });
        }
        return convertView;
    }
    static class GridDecorationHolder{
        public ImageView imageView;
        public ImageView operatorView;
    }
}
