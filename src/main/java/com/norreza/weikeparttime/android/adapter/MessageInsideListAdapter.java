/*
 * Lists site messages with a sender avatar, name, content, time, an unread lock marker and an
 * optional selection check. Selection state lives on each SiteMessage's showCheck and checked
 * fields. selectAll and deselectAll switch check display on or off for every message,
 * setItemSelected and clearItemSelected change one message, and getView draws whatever those
 * fields hold. Messages are deleted by position through removeItem or by uid through removeItems.
 * Every mutator ends with notifyDataSetChanged, so the list redraws.
 */
package com.norreza.weikeparttime.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.epwk_lib.util.GlideImageLoad;
import com.norreza.epwk_lib.widget.CircularImage;
import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.model.SiteMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageInsideListAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    /**
     * Owned by the adapter; setMessages copies entries in rather than keeping the caller's list.
     */
    private List<SiteMessage> messages;

    public MessageInsideListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.messages = new ArrayList<>();
    }

    public void setMessages(List<SiteMessage> aMessages) {
        this.messages.clear();
        addMessages(aMessages);
    }

    public void addMessages(List<SiteMessage> aMessages) {
        this.messages.addAll(aMessages);
        notifyDataSetChanged();
    }

    /**
     * Turns the check icon on for every message and clears every checked flag, so each row shows
     * the unselected icon.
     */
    public void selectAll() {
        for (int i = 0; i < this.messages.size(); i++) {
            messages.get(i).showCheck = true;
            messages.get(i).checked = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Hides the check icon on every message and clears all checked flags.
     */
    public void deselectAll() {
        for (int i = 0; i < this.messages.size(); i++) {
            messages.get(i).showCheck = false;
            messages.get(i).checked = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Only sets the flag; the selected icon appears only if showCheck is already true for that
     * message.
     */
    public void setItemSelected(int position) {
        messages.get(position).checked = true;
        notifyDataSetChanged();
    }

    public void clearItemSelected(int position) {
        messages.get(position).checked = false;
        notifyDataSetChanged();
    }

    public SiteMessage getMessageAt(int position) {
        return this.messages.get(position);
    }

    /**
     * Removes by list position, so later messages shift down by one.
     */
    public void removeItem(int position) {
        this.messages.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Values in indexArray are matched against message uids, not list positions. Each message whose
     * uid equals one of them is removed, and the list is refreshed once at the end.
     */
    public void removeItems(List<Integer> indexArray) {
        for (int i = 0; i < indexArray.size(); i++) {
            for (int j = 0; j < messages.size(); j++) {
                if (indexArray.get(i) == messages.get(j).getUid()) {
                    messages.remove(j);
                    // Stepping j back rechecks the index now filled by the next message, so
                    // adjacent matches are all removed. For example, uids [5,5,7] with 5 requested
                    // leaves [7].
                    j--;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public SiteMessage getItemAt(int position) {
        return this.messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_message_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SiteMessage item = messages.get(position);
        // showCheck decides visibility; checked only picks the image while the check is visible.
        if (item.showCheck) {
            viewHolder.check.setVisibility(View.VISIBLE);
            if (item.checked) {
                viewHolder.check.setImageResource(R.mipmap.xuanding);
            } else {
                viewHolder.check.setImageResource(R.mipmap.weixuanding);
            }
        } else {
            viewHolder.check.setVisibility(View.GONE);
        }
        // The avatar frame is made visible on every bind.
        viewHolder.logoFrame.setVisibility(View.VISIBLE);
        // The view status must be non-null; only "0" (unread) shows the lock icon.
        if (item.getViewStatus().equals("0")) {
            viewHolder.lock.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lock.setVisibility(View.GONE);
        }
        GlideImageLoad.loadDefault(context, item.getIcon(), viewHolder.logo);
        viewHolder.content.setText(item.getContent());
        viewHolder.title.setText(item.getUsername());
        viewHolder.time.setText(item.getTime());
        return convertView;
    }

    class ViewHolder{

        private TextView title, content, time;

        private CircularImage logo;

        private ImageView check, lock;

        private FrameLayout logoFrame;

        public ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.message_title);
            content = (TextView) view.findViewById(R.id.message_content);
            time = (TextView) view.findViewById(R.id.message_time);
            logo = (CircularImage) view.findViewById(R.id.message_logo);
            check = (ImageView) view.findViewById(R.id.message_check);
            lock = (ImageView) view.findViewById(R.id.message_islock);
            logoFrame = (FrameLayout) view.findViewById(R.id.message_logo_fram);
            // This tag is what the recycle branch of getView reads back with getTag.
            view.setTag(this);
        }
    }

}
