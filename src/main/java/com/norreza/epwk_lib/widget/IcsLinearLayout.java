/*
 * Package-private LinearLayout that is always horizontal and adds nothing else.
 */
package com.norreza.epwk_lib.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * TabPageIndicator 里横向排列各标签的容器
 */
class IcsLinearLayout extends LinearLayout {

	public IcsLinearLayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}
}
