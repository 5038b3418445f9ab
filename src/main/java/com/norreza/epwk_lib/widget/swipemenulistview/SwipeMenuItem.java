/*
 * Holds the look of one menu button. The resource setters look the resource up at once through the
 * context, so the getters hand out ready drawables and text. Colour, size and width are kept as
 * given.
 */
package com.norreza.epwk_lib.widget.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: background, optional icon, optional title, and its width in px.
 * Resource ids are resolved when they are set.
 */
public class SwipeMenuItem {
    private Context mContext;
    /**
     * Background, icon and title stay null until set; a null icon or an empty title leaves that
     * part out of the button.
     */
    private Drawable background;
    private Drawable icon;
    private String title;
    private int titleColor;
    private int titleSize;
    /**
     * In pixels, used as the button's layout width; 0 unless set.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(int resId) {
        this.background = mContext.getResources().getDrawable(resId);
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(int resId) {
        this.icon = mContext.getResources().getDrawable(resId);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(int resId) {
        this.title = mContext.getString(resId);
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    // sp
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
