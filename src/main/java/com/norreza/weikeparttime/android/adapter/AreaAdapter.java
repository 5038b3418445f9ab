/*
 * Backs a list of GeoPoint areas, showing each area's name and address in a row and marking the
 * selected entry with a check icon. The adapter owns the list: setAreas replaces it, addAreas
 * appends to it and clearAreas empties it, and each of these calls notifyDataSetChanged so the
 * attached list redraws. selectItem clears every selected flag before setting one, so only one
 * area is selected afterwards. getView reuses recycled rows through the AreaHolder stored in the
 * row's tag, and displayMode decides whether the check icon appears at all.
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
import com.norreza.weikeparttime.android.model.GeoPoint;

import java.util.ArrayList;

public class AreaAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    /**
     * Created empty in the constructor and filled with addAll, so the caller's list object is not
     * kept; its GeoPoint elements are shared, though, so selectItem changes flags on those same
     * objects.
     */
    private ArrayList<GeoPoint> areas;
    // 1 hides the check icon for every item
    private int displayMode = 0;

    public AreaAdapter(Context context, int displayMode) {
        this.displayMode = displayMode;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        areas = new ArrayList<GeoPoint>();
    }

    public void setAreas(ArrayList<GeoPoint> areaList) {
        areas.clear();
        addAreas(areaList);
    }

    public void addAreas(ArrayList<GeoPoint> areaList) {
        areas.addAll(areaList);
        notifyDataSetChanged();
    }

    public void clearAreas() {
        areas.clear();
        notifyDataSetChanged();
    }

    /**
     * The flags are cleared before the new one is set; a position outside 0 to size-1 makes
     * ArrayList.get throw after the flags are already cleared.
     */
    public void selectItem(int position) {
        for (GeoPoint area : areas) {
            area.setSelected(false);
        }
        areas.get(position).setSelected(true);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    public GeoPoint getEntry(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AreaHolder holder;

        // A new row is inflated with the parent for its layout params but is not attached; the
        // AreaHolder constructor stores itself as the tag, which the else branch reads back on
        // recycled rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_modify_area_item, parent, false);
            holder = new AreaHolder(convertView);
        } else {
            holder = (AreaHolder) convertView.getTag();
        }

        GeoPoint area = areas.get(position);
        holder.typeNumText.setText(area.getName());
        holder.nameText.setText(area.getAddress());

        // Both branches set visibility explicitly because a recycled row may still carry another
        // item's state; INVISIBLE keeps the icon's layout space, while mode 1 uses GONE and
        // removes it.
        if ( displayMode == 1 ) {
            holder.checkIcon.setVisibility(View.GONE);
        } else {
            holder.checkIcon.setVisibility(area.isSelected() ? View.VISIBLE : View.INVISIBLE);
        }

        return convertView;
    }

    public class AreaHolder {

        private TextView typeNumText;
        private TextView nameText;
        private ImageView checkIcon;

        public AreaHolder(View view) {
            typeNumText = (TextView) view.findViewById(R.id.area_num_type);
            nameText = (TextView) view.findViewById(R.id.area_name);
            checkIcon = (ImageView) view.findViewById(R.id.check_btn);
            view.setTag(this);
        }
    }
}
