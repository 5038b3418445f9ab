/*
 * An ImageView drawn as a square whose side equals its measured width. onMeasure takes the width
 * from the spec, then measures again with both specs fixed to it, e.g. a width of 200px gives
 * 200x200. An unspecified width spec yields 0x0.
 */
package com.norreza.epwk_lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 以宽度为边长的正方形ImageView
 */
public class SquareWidthImageView extends ImageView{


    public SquareWidthImageView(Context context) {
        super(context);
    }

    public SquareWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareWidthImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int noeHeightSize = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        super.onMeasure(noeHeightSize, noeHeightSize);
	}
}
