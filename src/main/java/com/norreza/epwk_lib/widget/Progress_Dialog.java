/*
 * Shows a modal loading dialog whose text view displays a message, defaulting to a loading string.
 */
package com.norreza.epwk_lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.norreza.epwk_lib.R;

/**
 * 耗时操作对话框
 */
public class Progress_Dialog extends Dialog {
	private TextView msg;
	private int colorResource=android.R.color.transparent;

	public Progress_Dialog(Context context) {
		super(context);
		init();
		setMessage(R.string.loading_value);

	}

	public Progress_Dialog(Context context, String message) {
		super(context);
		init();
		if (message != null)
			msg.setText(message);

	}

	private void init() {
        // The title feature must be requested before setContentView, and findViewById works only
        // after the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(colorResource);
		setCanceledOnTouchOutside(false);
		// Neither back presses nor outside taps can dismiss it.
		setCancelable(false);
		setContentView(R.layout.layout_loading_dialog);
		msg = (TextView) findViewById(R.id.dialog_msg);

	}

	public void setMessage(String message) {
		if (message != null)
			msg.setText(message);

	}

	public void setMessage(int resId) {
		if (resId != 0)
			msg.setText(resId);

	}
}
