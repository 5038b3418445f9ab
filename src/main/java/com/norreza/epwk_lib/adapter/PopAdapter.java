/*
 * Backs a popup list of strings, each row with a name and a click icon, and keeps per-row checked
 * flags in a HashMap keyed by position. setData installs the strings together with either the
 * caller's map or a fresh all-false one. setCheckedIndex toggles one row's flag, setChecke sets
 * it, and cleanCheck clears them. Rows are marked only after setIndex has been called, and
 * setTextRed switches the marking from showing or hiding the icon to colouring the text. getMap
 * hands back the live map, so callers can read or keep the selection.
 */
package com.norreza.epwk_lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.epwk_lib.R;

import java.util.HashMap;

public class PopAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private String[] list;
    private Context mContext;
    /**
     * The last row passed to setCheckedIndex or setChecke, or -1 until one is.
     */
    private int checkedIndex = -1;
    /**
     * Stays -1 until setIndex is called, and getView skips all marking while it is not positive.
     */
    private int index = -1;
    private HashMap<Integer, Boolean> map;
    /**
     * At 0 rows are marked with the icon, and at 1, after setTextRed, by text colour.
     */
    private int red =0;

    public PopAdapter(Context mContext) {
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        map = new HashMap<Integer, Boolean>();
    }

    public void setData(String[] list, HashMap<Integer, Boolean> map) {
        this.list = list;
        if (map == null) {
            this.map = new HashMap<Integer, Boolean>();
            // A three-item list gives the map {0=false, 1=false, 2=false}.
            for (int i = 0; i < this.list.length; i++) {

                this.map.put(i, false);
            }
        } else {

            this.map = map;

        }

        notifyDataSetChanged();

    }
    public void setTextRed(){
    	red = 1;
    }

    @Override
    public int getCount() {
        return list != null ? list.length : 0;
    }

    @Override
    public Object getItem(int index) {
        return list != null ? list[index] : null;
    }

    /**
     * 设置选中效果时启用
     */
    public void setIndex() {
        this.index = 1;
    }

    public void setCheckedIndex(int index) {
        this.checkedIndex = index;
        // The flag toggles: true becomes false, and false or absent becomes true.
        if (map.containsKey(checkedIndex)) {
            if (map.get(checkedIndex))
                map.put(checkedIndex, false);
            else map.put(checkedIndex, true);
        } else map.put(checkedIndex, true);
        notifyDataSetChanged();
    }

    public void setChecke(int index) {
        this.checkedIndex = index;
        if (map.containsKey(checkedIndex)) {
            // Unlike setCheckedIndex this only ever sets the flag, so repeated calls keep the row
            // checked.
            if (!map.get(checkedIndex))
                map.put(checkedIndex, true);
        } else map.put(checkedIndex, true);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own map, not a copy.
     */
    public HashMap getMap() {
        return this.map;
    }

    public void setMap(HashMap<Integer, Boolean> m) {
        this.map = m;
        notifyDataSetChanged();
    }

    public void cleanCheck() {
        if (map != null) {
            // Resets keys 0 through size-1, which for a map built by setData are exactly the rows.
            for (int i = 0; i < map.size(); i++) {
                map.put(i, false);
            }
            notifyDataSetChanged();
        }

    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        PopViewHolder mHolder;
        if (convertView == null) {
            mHolder = new PopViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.layout_lib_pop_item, parent, false);
            mHolder.nameText = (TextView) convertView.findViewById(R.id.name);
            mHolder.clickIcon = (ImageView) convertView.findViewById(R.id.click);
            convertView.setTag(mHolder);
        } else {
            mHolder = (PopViewHolder) convertView.getTag();
        }
        // This runs even while marking is off, so every row shows its text.
        mHolder.nameText.setText(list[index]);
        if (this.index > 0) {
            // For the last touched row, icon mode flips the icon's current visibility, and text
            // mode picks the colour from the icon. The map check below then overrides this
            // whenever the row has an entry.
            if (index == checkedIndex)
                if (red == 0) {
                    if (mHolder.clickIcon.getVisibility() == View.VISIBLE) {
                        mHolder.clickIcon.setVisibility(View.GONE);
                    } else {
                        mHolder.clickIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                	if(mHolder.clickIcon.getVisibility()==View.GONE){
                		mHolder.nameText.setTextColor(mContext.getResources().getColor(R.color.gray));
                	}else{
                		mHolder.nameText.setTextColor(mContext.getResources().getColor(R.color.title_color));
                	}
                }
             // The stored flag wins: true shows the icon or title_color text, and false hides the
             // icon or greys the text.
             if (map.containsKey(index)) {
                if (map.get(index)) {
                	if(red == 0){
                		mHolder.clickIcon.setVisibility(View.VISIBLE);
                	}else{
                		mHolder.nameText.setTextColor(mContext.getResources().getColor(R.color.title_color));
                	}
                } else {
                	
                	if(red == 0){
                		 mHolder.clickIcon.setVisibility(View.GONE);
                	}else{
                		mHolder.nameText.setTextColor(mContext.getResources().getColor(R.color.gray));
                	}
                }
             }
             // An empty map hides the icon whatever the checked row is.
             if(map.size()==0){
            	 mHolder.clickIcon.setVisibility(View.GONE);
             }
        }
        return convertView;
    }

    class PopViewHolder {
        TextView nameText;
        ImageView clickIcon;
    }


}
