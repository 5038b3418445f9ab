/*
 * Sets a RecyclerView's height so that all of its grid rows fit. The constructor reads the theme's
 * list divider drawable and registers a pre-draw listener on the RecyclerView. On the first
 * pre-draw, adjustHeight takes the first child's height as the cell height and multiplies it by
 * the number of rows. It then adds one divider width between each pair of rows, and the listener
 * removes itself, so this runs once.
 */
package com.norreza.weikeparttime.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 根据条目行数与分割线宽度，在首次绘制前动态设置RecyclerView的高度
 */

public class ItemGridLayoutManager extends GridLayoutManager {

    private int itemCount;
    TypedArray dividerAttrs;
    Drawable divider;
    ViewTreeObserver treeObserver;

    public ItemGridLayoutManager(Context context, int spanCount, int itemCount, final RecyclerView recyclerView) {
        super(context, spanCount);
        this.itemCount = itemCount;
        dividerAttrs = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = dividerAttrs.getDrawable(0);
        // The drawable is read before recycle, because a TypedArray can't be read once it has gone
        // back to the pool.
        dividerAttrs.recycle();
        treeObserver = recyclerView.getViewTreeObserver();
        treeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                              @Override
                                              public boolean onPreDraw() {
                                                  adjustHeight(recyclerView);
                                                  try {
                                                      // A fresh observer is fetched instead of the saved
                                                      // one, since a saved observer can go dead and then
                                                      // throws on removal; the catch ignores that case.
                                                      recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                                                  } catch (Exception e) {
                                                  }
                                                  // Returning true lets the current frame draw.
                                                  return true;
                                              }
                                          }
        );
    }

    private void adjustHeight(RecyclerView recyclerView) {
        // With no child laid out yet the height stays unchanged, and the listener is still removed
        // afterwards, so there is no retry.
        View v = recyclerView.getChildAt(0);
        if (v == null)
            return;
        int cellHeight = v.getHeight();

        // Ceiling division: 7 items with span 3 give 2, and the remainder raises it to 3 rows.
        int linNum = itemCount / getSpanCount();
        if (itemCount % getSpanCount() > 0)
            linNum++;
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // Example: 3 rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304 px.
        params.height = linNum * cellHeight + (linNum - 1) * divider.getIntrinsicWidth();
        recyclerView.setLayoutParams(params);
    }
}
