/*
 * Item decoration that adds a right-hand gap between grid columns, converting the spacing from dp
 * to px once in the constructor. The gap goes after every item except those in the last of
 * spanCount columns, and the other edges stay zero.
 */
package com.norreza.weikeparttime.android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norreza.epwk_lib.util.DensityUtil;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    int spacing;

    private int spanCount;

    public SpaceItemDecoration(Context context, int spanCount, int space) {
        this.spacing = DensityUtil.dp2px(context, space);
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The column is taken from the adapter position alone, so each item is treated as one span
        // wide. spanCount must be nonzero, or the modulo below throws ArithmeticException.
        final int itemCount = spanCount;
        final int itemPosition = parent.getChildAdapterPosition(view);

        outRect.left = 0;
        outRect.top = 0;
        outRect.bottom = 0;
        // Positions in the last column get no gap. For example, with spanCount 3 that is
        // positions 2, 5, 8 and so on.
        if (itemPosition % itemCount != itemCount - 1) {//最后一列不设置右边距
            outRect.right = spacing;
        } else {
            outRect.right = 0;
        }


    }

}
