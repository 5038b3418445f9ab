/*
 * Supplies tag views to a LinearGrid from an IndustryEntry list that is kept by reference, not
 * copied, so later changes to the caller's list show up the next time the grid asks for views.
 * Each tag shows its name, and an extra image appears only when the tag's flag is the string "1".
 * Recycled views are reused through the ShopTagHolder stored in the view's tag.
 */
package com.norreza.weikeparttime.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.epwk_lib.widget.LinearGrid;
import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.model.IndustryEntry;

import java.util.ArrayList;

public class ShopTagAdapter implements LinearGrid.GridAdapter{

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<IndustryEntry> tags;

    public ShopTagAdapter(Context context, ArrayList<IndustryEntry> tags) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero tags.
        return tags == null ? 0 : tags.size();
    }

    @Override
    public View getView(int position, View convertView) {
        ShopTagHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_shoptag_item, null);
            holder = new ShopTagHolder(convertView);
        } else {
            holder = (ShopTagHolder) convertView.getTag();
        }

        // Calling equals on the "1" literal sends a null flag to the else branch, which hides the
        // image.
        if ("1".equals(tags.get(position).getFlag())){
            holder.imageView.setVisibility(View.VISIBLE);
        }else {
            holder.imageView.setVisibility(View.GONE);
        }

        holder.tagText.setText(tags.get(position).getName());
        return convertView;
    }

    public class ShopTagHolder {
        private TextView tagText;
        private ImageView imageView;

        public ShopTagHolder(View view) {
            tagText = (TextView) view.findViewById(R.id.shops_tag);
            imageView = (ImageView)view.findViewById(R.id.img_main);
            view.setTag(this);
        }
    }
}
