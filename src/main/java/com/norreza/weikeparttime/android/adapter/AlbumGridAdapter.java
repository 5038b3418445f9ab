/*
 * Binds a grid of album entries, each with a thumbnail, a size label and a relative date, and
 * handles taps on the thumbnail. setData supplies two lists: the album list that getView draws and
 * the photo-wall list given to the popup. Until setData is called, getCount reports 0. When a
 * selection map is installed, a tap toggles that entry, writes the new state into the caller's map
 * and reports it through the AlbumCheckListener. With no map, a tap opens a PhotoWallPopWindow at
 * that position. getView stores the holder, position and path as view tags, so the shared click
 * listener works from the tapped view alone.
 */
package com.norreza.weikeparttime.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.listener.AlbumCheckListener;
import com.norreza.epwk_lib.model.PhotoWallModel;
import com.norreza.epwk_lib.popup.PhotoWallPopWindow;
import com.norreza.epwk_lib.util.GlideImageLoad;
import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.model.AlbumItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class AlbumGridAdapter extends BaseAdapter {

    private final String tag = "AlbumGridAdapter";
    private ArrayList<PhotoWallModel> photoWallModels;
    private ArrayList<AlbumItem> albums;
    /**
     * Keyed by adapter position. The map object is shared with whoever called setSelectedMap, so
     * changes made on tap are visible to them and their changes are visible here.
     */
    private HashMap<Integer, Boolean> selectedMap;
    private Activity activity;
    private AlbumCheckListener checkListener;
    private PhotoWallPopWindow photoWallPopWindow;

    private LayoutInflater inflater;
    private int currentPosition;
    private int selectionType;

    public AlbumGridAdapter(Activity activity, AlbumCheckListener listener) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.checkListener = listener;
    }

    /**
     * Both lists are kept by reference and the grid redraws at once. The popup later receives an
     * album position together with the photo-wall list.
     */
    public void setData(ArrayList<AlbumItem> albums, ArrayList<PhotoWallModel> photoWallModels) {
        this.albums = albums;
        this.photoWallModels = photoWallModels;
        notifyDataSetChanged();
    }

    public void setSelectedMap(HashMap<Integer, Boolean> selectedMap) {
        this.selectedMap = selectedMap;
        notifyDataSetChanged();
    }

    public HashMap<Integer, Boolean> getSelectedMap() {
        return selectedMap;
    }

    @Override
    public int getCount() {
        return albums != null ? albums.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return albums != null ? albums.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final AlbumViewHolder holder;
        if (view == null) {
            holder = new AlbumViewHolder();
            view = inflater.inflate(R.layout.layout_down_item, viewGroup, false);
            holder.image = (ImageView) view.findViewById(R.id.img);
            holder.mask = (ImageView) view.findViewById(R.id.zhezhao);
            holder.bottomView = (RelativeLayout) view.findViewById(R.id.bottom_view);
            holder.selectedIcon = (ImageView) view.findViewById(R.id.selected_img);
            holder.sizeView = (TextView) view.findViewById(R.id.size);
            holder.timeView = (TextView) view.findViewById(R.id.time);
            view.setTag(holder);
        } else {
            holder = (AlbumViewHolder) view.getTag();
        }
        currentPosition = position;
        holder.bottomView.setAlpha(0.7f);
        if (selectedMap != null) {
            // The Boolean is unboxed directly, so an installed map needs an entry for every
            // position that gets drawn.
            if (selectedMap.get(position)) {
                holder.mask.setVisibility(View.VISIBLE);
                holder.mask.setAlpha(0.4f);
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
                holder.mask.setVisibility(View.GONE);
            }
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
            holder.mask.setVisibility(View.GONE);
        }

        // 当天显示时分, 当年显示月日, 其他显示完整日期
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        // Each date is checked against now at two levels: first the full day string, then the year
        // string, both formatted in the default time zone. The first level that matches picks the
        // shorter pattern. For example, an entry from earlier today shows as 09:30, and one from
        // another day this year shows as 03.15.
        SimpleDateFormat formatH = new SimpleDateFormat("yyyy");
        Long time = System.currentTimeMillis();
        String showTime = "";
        if (format.format(albums.get(position).getDate()).equals(format.format(time))) {
            format = new SimpleDateFormat("HH:mm");
            showTime = format.format(albums.get(position).getDate());
        }
        // The year comparison runs only for entries that are not from today.
        if (showTime.isEmpty()) {
            if (formatH.format(albums.get(position).getDate()).equals(formatH.format(time))) {
                format = new SimpleDateFormat("MM.dd");
                showTime = format.format(albums.get(position).getDate());
            }
        }
        if (showTime.isEmpty()) {
            format = new SimpleDateFormat("yyyy.MM.dd");
            showTime = format.format(albums.get(position).getDate());
        }
        holder.timeView.setText(showTime);

        // getSize returns a boxed number, and its long value is formatted by
        // DownFileAdapter.formatSize.
        holder.sizeView.setText(DownFileAdapter.formatSize(albums.get(position).getSize().longValue()));
        // Rows are recycled, so the holder is stored on the thumbnail under tag_first. The click
        // listener uses it to reach the sibling views of the row that was actually tapped.
        holder.image.setTag(R.id.tag_first, holder);
        holder.image.setOnClickListener(itemClickListener);
        // Position and path are rebound on every call, so a recycled selection icon always carries
        // the data of the row it now shows.
        holder.selectedIcon.setTag(R.id.tag_second, position);
        holder.selectedIcon.setTag(R.id.tag_first, albums.get(position).getPath());
        GlideImageLoad.loadDefault(activity, albums.get(position).getPath(),holder.image);
        return view;
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The visibility of the selection icon, not the map, decides which way the toggle
            // goes.
            AlbumViewHolder holder = (AlbumViewHolder) v.getTag(R.id.tag_first);
            if (selectedMap != null) {
                if (holder.selectedIcon.getVisibility() == View.VISIBLE) {
                    holder.selectedIcon.setVisibility(View.GONE);
                    // Without a listener only the icon flips. The map, the mask and the callback
                    // are left untouched.
                    if (checkListener != null) {
                        selectedMap.put((Integer) holder.selectedIcon.getTag(R.id.tag_second), false);
                        holder.mask.setVisibility(View.GONE);
                        checkListener.onPhotoSelected(
                                holder.selectedIcon.getTag(R.id.tag_first).toString(),
                                (Integer) holder.selectedIcon.getTag(R.id.tag_second),
                                false, selectionType);
                    }
                } else {
                    holder.selectedIcon.setVisibility(View.VISIBLE);
                    if (checkListener != null) {
                        holder.mask.setVisibility(View.VISIBLE);
                        holder.mask.setAlpha(0.4f);
                        selectedMap.put((Integer) holder.selectedIcon.getTag(R.id.tag_second), true);
                        checkListener.onPhotoSelected(
                                holder.selectedIcon.getTag(R.id.tag_first).toString(),
                                (Integer) holder.selectedIcon.getTag(R.id.tag_second),
                                true, selectionType);
                    }
                }
            } else {
                // The popup is built on the first tap and reused afterwards. Each tap passes it
                // the photo-wall list and the tapped position.
                if (photoWallPopWindow == null) {
                    photoWallPopWindow = new PhotoWallPopWindow(activity);
                }
                photoWallPopWindow.setDatas(photoWallModels,(Integer)holder.selectedIcon.getTag(R.id.tag_second));
            }
        }
    };

    /**
     * Caches the row's child views so a recycled cell skips findViewById.
     */
    class AlbumViewHolder {
        ImageView image;
        ImageView mask;
        ImageView selectedIcon;
        RelativeLayout bottomView;
        TextView sizeView;
        TextView timeView;
    }
}
