/*
 * A progress bar that is always indeterminate and drawn with progress_medium_white. Every
 * constructor runs init, so bars inflated from XML look like ones built in code.
 */
package com.norreza.epwk_lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.norreza.epwk_lib.R;

public class WKProgressBar extends ProgressBar {

	public WKProgressBar(Context context) {
		super(context);
		init();
	}

	public WKProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WKProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init(){
		setIndeterminate(true);
        setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_medium_white));
	}
}
