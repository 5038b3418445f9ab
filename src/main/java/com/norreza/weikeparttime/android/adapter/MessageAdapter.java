/*
 * Shows a list of messages, with a selection mode for picking several at once. The adapter keeps
 * its own list, filled by replaceItems or addItems. The item objects themselves are shared with
 * the caller, so the isEditMode and isChecked flags written here are visible on those objects.
 * enterSelectMode and exitSelectMode set the flags on every current item and clear all checks,
 * selectItem and deselectItem change one item, and getView draws the check icon and unread marker
 * from these flags. Items added after entering select mode keep whatever flags they arrived with.
 */
package com.norreza.weikeparttime.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.epwk_lib.util.WebTextFormat;
import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.model.MessageItem;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<MessageItem> items;
    private int mode;

    public MessageAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<MessageItem>();
    }

    /**
     * Clears first, then relies on addItems for the single change notification.
     */
    public void replaceItems(List<MessageItem> items) {
        this.items.clear();
        addItems(items);
    }

    public void addItems(List<MessageItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void enterSelectMode() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).isEditMode = true;
            items.get(i).isChecked = false;
        }
        notifyDataSetChanged();
    }

    public void exitSelectMode() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).isEditMode = false;
            items.get(i).isChecked = false;
        }
        notifyDataSetChanged();
    }

    public void selectItem(int position) {
        items.get(position).isChecked = true;
        notifyDataSetChanged();
    }

    public void deselectItem(int position) {
        items.get(position).isChecked = false;
        notifyDataSetChanged();
    }

    public MessageItem getMessage(int position) {
        return items.get(position);
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Removes every item whose msgId matches any given id, including duplicates. After a removal,
     * j is stepped back so the element that shifted into slot j is also tested. With ids [5] and
     * message ids [5, 5, 7], both 5s go and [7] remains.
     */
    public void removeItemsByIds(List<Integer> ids) {

        for (int i = 0; i < ids.size(); i++) {
            for (int j = 0; j < items.size(); j++) {
                if (ids.get(i).intValue() == items.get(j).getMsgId()) {
                    items.remove(j);
                    j--;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MessageViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.layout_message_list_item, viewGroup, false);
            holder = new MessageViewHolder(view);
        } else {
            holder = (MessageViewHolder) view.getTag();
        }
        MessageItem item = items.get(i);
        if (item.isEditMode) {
            // In edit mode, messages with isTop "1" show no check icon. Any other value shows
            // xuanding or weixuanding according to isChecked.
            if (item.getIsTop().equals("1")) {
                holder.checkIcon.setVisibility(View.GONE);
            } else {
                holder.checkIcon.setVisibility(View.VISIBLE);
                if (item.isChecked) {
                    holder.checkIcon.setImageResource(R.mipmap.xuanding); // 已选定
                } else {
                    holder.checkIcon.setImageResource(R.mipmap.weixuanding); // 未选定
                }
            }
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }
        // A read status of "0" shows the unread marker, and any other value hides it.
        if (item.getReadStatus().equals("0")) {
            holder.hasMessageIcon.setVisibility(View.VISIBLE);
        } else {
            holder.hasMessageIcon.setVisibility(View.GONE);
        }
        // The context is cast to Activity here, so the adapter must be built with an Activity.
        WebTextFormat.getInstance().setWebText((Activity) context, item.getContent(), holder.content);
        holder.title.setText(item.getTitle());
        holder.time.setText(item.getTime());
        return view;
    }


    /**
     * The constructor sets the holder as the view's tag, and the recycled branch of getView reads
     * it back from there.
     */
    class MessageViewHolder {

        public MessageViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.message_title);
            content = (TextView) view.findViewById(R.id.message_content);
            time = (TextView) view.findViewById(R.id.message_time);
            checkIcon = (ImageView) view.findViewById(R.id.message_check);
            hasMessageIcon = (ImageView) view.findViewById(R.id.message_ishas_mess);
            view.setTag(this);
        }

        private TextView title;
        private TextView content;
        private TextView time;
        private ImageView checkIcon;
        private ImageView hasMessageIcon;
    }
}
