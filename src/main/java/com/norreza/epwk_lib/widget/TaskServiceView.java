/*
 * Shows a horizontal row of up to five small tag icons. Construction adds five ImageViews, each
 * 16dp square with a 5dp left margin and centered vertically. setData hides all of them, then
 * shows one per list entry in order, with the image chosen by the entry's integer tag. Entries
 * past the fifth find no child, and the resulting exception is swallowed in showTag.
 */
package com.norreza.epwk_lib.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.util.DensityUtil;

import java.util.ArrayList;

public class TaskServiceView extends LinearLayout{
	private Context context;
    public TaskServiceView(Context context) {
        this(context, null);
    }

    public TaskServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(11)
    public TaskServiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public TaskServiceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.setOrientation(HORIZONTAL);
        for (int i = 0; i < 5; i++) {
            this.createView();
        }
    }

    public void setData(ArrayList<Integer> datas) {
        hideAllChildViews();
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            showTag(i, datas.get(i));
        }
    }

    private void hideAllChildViews() {
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            this.getChildAt(i).setVisibility(GONE);
        }
    }


    private void createView() {
        ImageView imageView = new ImageView(context);
        LayoutParams lp = new LayoutParams(DensityUtil.dp2px(context, 16), DensityUtil.dp2px(context, 16));
        lp.setMargins(DensityUtil.dp2px(context, 5), 0, 0, 0);
        lp.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(lp);
        this.addView(imageView);
    }

    /**
     * Tags 2, 3, 4, 6 and 13 each select a fixed image. Any other tag leaves the icon visible with
     * its previous image, or with none.
     */
    private void showTag(int position, int tag) {
        try {
            ImageView img = (ImageView) this.getChildAt(position);
            img.setVisibility(VISIBLE);
            switch (tag) {
                case 13:
                    img.setImageResource(R.mipmap.lib_wei);
                    break;
                case 2:
                    img.setImageResource(R.mipmap.lib_ding);
                    break;
                case 4:
                    img.setImageResource(R.mipmap.lib_ping);
                    break;
                case 6:
                    img.setImageResource(R.mipmap.lib_ying);
                    break;
                case 3:
                    img.setImageResource(R.mipmap.lib_ji);
                    break;
            }
        } catch (Exception e) {
        }
    }
}
