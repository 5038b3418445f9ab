/*
 * Lists AlbumItem files as rows with a name, a task id, a size formatted by formatSize and a time,
 * plus an optional check mark. setFiles keeps the caller's list itself, and setSelection switches
 * on selection mode. While the selection map is non-null, each row shows a selected or unselected
 * icon looked up by its position; with a null map the icon is hidden. Both setters redraw the
 * list.
 */
package com.norreza.weikeparttime.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.model.AlbumItem;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class DownFileAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<AlbumItem> files;
    private HashMap<Integer, Boolean> selectionMap;

    public DownFileAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setFiles(List<AlbumItem> files) {
        // The list is kept by reference, so changes the caller makes to it later show up on the
        // next redraw.
        this.files = files;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return files != null ? files.size() : 0;
    }

    public void setSelection(HashMap<Integer, Boolean> selectionMap) {
        this.selectionMap = selectionMap;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return files != null ? files.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_downfileadapter, null);
            // The holder is not kept in a variable because its constructor stores itself as the
            // view's tag, which the next line reads for new and recycled rows alike.
            new DownFileViewHolder(convertView);
        }
        DownFileViewHolder viewHolder = (DownFileViewHolder) convertView.getTag();
        viewHolder.nameView.setText(files.get(position).getName());
        viewHolder.taskIdView.setText("ID:" + files.get(position).getTaskId());
        viewHolder.sizeView.setText(formatSize(files.get(position).getSize()));
        // Uses the default locale; HH gives a 24-hour clock.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        viewHolder.timeView.setText(sdf.format(files.get(position).getTime()));
        if (selectionMap != null) {
            viewHolder.checkView.setVisibility(View.VISIBLE);
            // The map value is unboxed, so the map needs an entry for every shown position; a
            // missing key yields null and a NullPointerException.
            boolean isChecked = selectionMap.get(position);
            if (isChecked) {
                viewHolder.checkView.setImageResource(R.mipmap.xuanding);
            } else {
                viewHolder.checkView.setImageResource(R.mipmap.weixuanding);
            }

        } else {
            viewHolder.checkView.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Picks the unit from the range the size falls in, using steps of 1024, and prints it with two
     * decimals: 1536 gives 1536/1024.0 = 1.5, shown as "1.50K", and 500 shows as "500.00B". The
     * pattern has no required digit before the point, so 0 prints as ".00B".
     */
    public static String formatSize(long size) {
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        if (size < 1024) {
            return decimalFormat.format((double) size) + "B";
        } else if (size < 1024 * 1024) {
            double kbsize = size / 1024.0;
            return decimalFormat.format(kbsize) + "K";
        } else if (size < 1024 * 1024 * 1024) {
            double mbsize = size / 1048576.0;
            return decimalFormat.format(mbsize) + "M";
        } else {
            double gbsize = size / 1073741824.0;
            return decimalFormat.format(gbsize) + "G";
        }
    }

    private class DownFileViewHolder {
        private ImageView checkView;
        private TextView nameView;
        private TextView sizeView;
        private TextView taskIdView;
        private TextView timeView;

        DownFileViewHolder(View itemView) {
            checkView = (ImageView) itemView.findViewById(R.id.delete_check);
            nameView = (TextView) itemView.findViewById(R.id.name);
            sizeView = (TextView) itemView.findViewById(R.id.size);
            taskIdView = (TextView) itemView.findViewById(R.id.taskid);
            timeView = (TextView) itemView.findViewById(R.id.time);
            itemView.setTag(this);
        }
    }
}
