/*
 * An ImageView drawn as a square whose side equals its measured height, cropping the image to fill
 * it. onMeasure first takes the height from the spec, then measures again with both specs fixed to
 * it, e.g. a 120px height gives 120x120.
 */
package com.norreza.epwk_lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 以高度为边长的正方形ImageView
 */
public class SquareHeightImageView extends ImageView{

	public SquareHeightImageView(Context context) {
		this(context, null);
	}

	public SquareHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SquareHeightImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // An unspecified height spec yields 0 here, so the view collapses to 0x0.
        int noeHeightSize = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        super.onMeasure(noeHeightSize, noeHeightSize);
	}

}
