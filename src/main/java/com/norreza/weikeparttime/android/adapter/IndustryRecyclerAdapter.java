/*
 * Feeds a RecyclerView with industry cells that show an icon and a name, switching to the checked
 * icon for selected items. Taps and long presses are reported to an OnItemClickListener.
 * onCreateViewHolder and onBindViewHolder delegate to inflateItemHolder and bindItemView. The
 * first holder inflated records the name label's original layout params, so later binds can
 * restore them. Items with a null id render as blank cells that cannot be clicked, and
 * getCheckedItems collects the items flagged through setItemChecked.
 */
package com.norreza.weikeparttime.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norreza.epwk_lib.util.DensityUtil;
import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.model.IndustryItem;

import java.util.ArrayList;

public class IndustryRecyclerAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<IndustryItem> items;
    private OnItemClickListener listener;
    /**
     * Layout params of the name label as inflated from XML, captured once from the first holder.
     * It stays null until a holder is created, or if the label's params are not LinearLayout
     * params.
     */
    private LinearLayout.LayoutParams defaultNameParams;

    public IndustryRecyclerAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
    }

    public void setItemChecked(int position, boolean isChecked) {
        items.get(position).setChecked(isChecked);
        notifyDataSetChanged();
    }

    public IndustryItem getItemAt(int position) {
        return items.get(position);
    }

    public ItemHolder inflateItemHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.industry_first_item, viewGroup, false);
        ItemHolder holder = new ItemHolder(view);
        // Only the first qualifying holder is recorded; later holders are skipped because the
        // field is already set.
        if (defaultNameParams == null && holder.name.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            defaultNameParams = (LinearLayout.LayoutParams) holder.name.getLayoutParams();
        }
        return holder;
    }

    public void bindItemView(ItemHolder holder, final int position) {
        IndustryItem sourceItem = items.get(position);
        // A null id marks a placeholder slot. It gets a transparent image, empty text and no
        // listeners, so stale content and handlers from a recycled holder do not carry over.
        if (sourceItem.getId() != null) {
            holder.image.setImageResource(sourceItem.getNormalIcon());
            holder.name.setText(sourceItem.getName());
            if (sourceItem.isChecked()) {
                holder.image.setImageResource(sourceItem.getCheckedIcon());
            } else {
                holder.image.setImageResource(sourceItem.getNormalIcon());
            }
            // Listeners are attached only if one is set at bind time, so calling setListener later
            // affects a row only once it is rebound.
            attachListeners(holder);

        } else {
            holder.image.setImageResource(R.color.transparent);
            holder.name.setText("");
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
        }
        // The last row gets extra margins around its label
        if (position >= items.size() - 3) {
            // Applies to the final three positions. With 10 items, positions 7, 8 and 9 get fresh
            // label params: 24dp bottom margin, -3dp left margin, 10dp top margin, centered
            // horizontally.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                    .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = DensityUtil.dp2px(context, 24f);
            lp.leftMargin = DensityUtil.dp2px(context, -3.0f);
            lp.topMargin =DensityUtil.dp2px(context, 10);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            holder.name.setLayoutParams(lp);

        } else if (defaultNameParams != null) {
            // Other positions get a copy of the original params rather than the shared object,
            // which undoes margins a recycled holder may still carry from an end position. Gravity
            // and weight are copied by hand because the MarginLayoutParams constructor brings over
            // only size and margins.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    (ViewGroup.MarginLayoutParams) defaultNameParams);
            lp.gravity = defaultNameParams.gravity;
            lp.weight = defaultNameParams.weight;
            holder.name.setLayoutParams(lp);
        }
    }

    protected void attachListeners(final ItemHolder holder) {
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, not captured at bind, so it
                    // matches the holder's current place in the layout.
                    int position = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemView, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int position = holder.getLayoutPosition();
                    listener.onItemLongClick(holder.itemView, position);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateItemHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItemView((ItemHolder) viewHolder, i);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Walks the items in order and returns a new list of the checked ones; the list is empty when
     * none are checked.
     */
    public ArrayList<IndustryItem> getCheckedItems() {
        ArrayList<IndustryItem> result = new ArrayList<IndustryItem>();
        for (IndustryItem item : items) {
            if (item.isChecked())
                result.add(item);
        }
        return result;
    }

    public void addItems(ArrayList<IndustryItem> aItems) {
        // Appends without clearing; this adapter has no method that replaces the contents.
        this.items.addAll(aItems);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

}
