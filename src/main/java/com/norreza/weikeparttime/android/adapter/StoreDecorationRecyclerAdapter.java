/*
 * Shows store section items in a RecyclerView and lets the user reorder them by dragging or with
 * an operator button. onCreateViewHolder and onBindViewHolder hand off to onCreateHolder and
 * bindHolder. These inflate the item layout and apply the same id-based icons, first-position back
 * icon and moveItem click as StoreDecorationGridAdapter. As an ItemTouchAdapter it swaps two
 * entries of the shared list when one row is dragged onto another, enlarges a row while it is
 * selected, and restores the row's scale when it is cleared. After each move it asks
 * StoreDecorationActivity to refresh its items, so the Context given to the constructor must be
 * that activity.
 */
package com.norreza.weikeparttime.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.StoreDecorationActivity;
import com.norreza.weikeparttime.android.model.StoreItem;
import com.norreza.weikeparttime.android.widget.touch.ItemTouchAdapter;

import java.util.Collections;
import java.util.List;

public class StoreDecorationRecyclerAdapter extends RecyclerView.Adapter implements ItemTouchAdapter{

    private Context context;
    /**
     * Held by reference, so the swaps made in onItemMove also change the caller's list.
     */
    private List<StoreItem> items;

    public StoreDecorationRecyclerAdapter(Context context, List<StoreItem> items){
        this.context = context;
        this.items = items;
    }

    public DecorationHolder onCreateHolder(ViewGroup parent, int viewType){
        return new DecorationHolder(LayoutInflater.from(context).inflate(R.layout.store_decoration_recyclerviewitem, parent, false));
    }

    public void bindHolder(DecorationHolder holder, final int position){
        StoreItem item = items.get(position);
        if(item != null){
            // Ids 1 to 4 pick an icon; any other id leaves the icon the recycled holder last
            // showed.
            switch (item.getId()){
                case 1:
                    holder.imageView.setImageResource(R.mipmap.store_infodesc_icon);
                    break;
                case 2:
                    holder.imageView.setImageResource(R.mipmap.store_service_icon);
                    break;
                case 3:
                    holder.imageView.setImageResource(R.mipmap.store_case_icon);
                    break;
                case 4:
                    holder.imageView.setImageResource(R.mipmap.store_appraise_icon);
                    break;
            }
            if(position == 0){
                holder.operatorView.setImageResource(R.mipmap.go_back_btn);
            }else {
                holder.operatorView.setImageResource(R.mipmap.go_front_btn);
            }
            // position is captured at bind time and passed to moveItem on the activity.
            holder.operatorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoreDecorationActivity activity = (StoreDecorationActivity) context;
                    activity.moveItem(position);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DecorationHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        // The swap happens only when both positions are below the list size. For example, dragging
        // row 2 onto row 0 of a three-item list swaps those two entries and reports a move from 2
        // to 0.
        int fromPosition = from.getAdapterPosition();
        int toPosition = to.getAdapterPosition();
        if (fromPosition < items.size() && toPosition < items.size()) {
            Collections.swap(items, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }
        // The dragged row is scaled back to 1.0 at once, and the activity refresh runs whether or
        // not a swap took place.
        onItemClear(from);

        ((StoreDecorationActivity)context).refreshItems();
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder holder) {
        // Enlarges the row to 120% while it is selected; onItemClear sets it back to 100%.
        holder.itemView.setScaleX(1.2f);
        holder.itemView.setScaleY(1.2f);
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder holder) {
        holder.itemView.setScaleX(1.0f);
        holder.itemView.setScaleY(1.0f);
    }

    public class DecorationHolder extends RecyclerView.ViewHolder{
        private ImageView imageView;
        private ImageView operatorView;
        public DecorationHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_iv);
            operatorView = (ImageView) itemView.findViewById(R.id.operator_iv);
        }
    }
}
