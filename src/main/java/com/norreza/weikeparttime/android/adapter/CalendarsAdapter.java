/*
 * Feeds a RecyclerView of calendar cells from a list of CalendarDay items. onCreateViewHolder and
 * onBindViewHolder delegate to createHolder and bindHolder, which inflate layout_calendars_item
 * into a DayHolder and style it by the day's state. Cells that have a day get click handlers that
 * report the holder's current layout position to a CalendarItemListener, and a cell with a label
 * is drawn in red text on a transparent background. addDays appends cells and redraws the whole
 * list.
 */
package com.norreza.weikeparttime.android.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.model.CalendarDay;

import java.util.ArrayList;

public class CalendarsAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private ArrayList<CalendarDay> days;
    private Context context;
    /**
     * setClickListeners attaches handlers only when this is non-null at bind time, so cells bound
     * before setListener get none until they are rebound. Handlers that are already attached call
     * whichever listener is current at click time.
     */
    private CalendarItemListener listener;

    public void setListener(CalendarItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder, the only holder factory here, returns a DayHolder.
        bindHolder((DayHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CalendarsAdapter(Context context) {
        this.context = context;
        days = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    public DayHolder createHolder(ViewGroup parent, int viewType) {

        View v = inflater.inflate(R.layout.layout_calendars_item, parent, false);
        return new DayHolder(v);
    }

    public void bindHolder(final DayHolder holder, final int position) {
        CalendarDay day = days.get(position);
        // Day cells: signed ones get white text on the red circle, the others get a transparent
        // background and black text.
        if (day.getDay() != null) {
            holder.dayText.setText(day.getDay());
            if (day.isSigned()) {
                holder.dayText.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.dayText.setBackgroundResource(R.drawable.msg_red_circular);
            } else {
                holder.dayText.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                holder.dayText.setTextColor(ContextCompat.getColor(context, R.color.calendars_black));
            }
            // Only cells with a day get click handlers attached here.
            setClickListeners(holder);
        }
        // Checked after the day branch, so a cell with both a day and a label ends up with the
        // label text and the red label styling.
        if (day.getLabel() != null) {
            holder.dayText.setText(day.getLabel());
            holder.layout.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            holder.dayText.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            holder.dayText.setTextColor(ContextCompat.getColor(context, R.color.calendars_red_text));
        }
    }

    protected void setClickListeners(final DayHolder holder) {

        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is read at click time rather than captured at bind, so the
                    // reported index matches where the cell sits when it is tapped.
                    int pos = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemView, pos);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition();
                    listener.onItemLongClick(holder.itemView, position);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }



    @Override
    public int getItemCount() {
        return days != null ? days.size() : 0;
    }

    public void addDays(ArrayList<CalendarDay> items) {
        // Appends rather than replaces, so passing the same list twice shows those days twice.
        // notifyDataSetChanged rebinds every cell.
        days.addAll(items);
        notifyDataSetChanged();
    }


    public interface CalendarItemListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
