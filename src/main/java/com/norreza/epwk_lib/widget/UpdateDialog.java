/*
 * Shows download progress in a dialog that cannot be closed by the back key or an outside touch.
 * init inflates the layout and keeps its text and progress bar, and updateView refreshes both.
 */
package com.norreza.epwk_lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norreza.epwk_lib.R;

public class UpdateDialog extends Dialog {
	private TextView textTV;
	private ProgressBar proBar;
	private Context mContext;
	public UpdateDialog(Context context) {
		super(context);
		init(context);
	}
	
	public UpdateDialog(Context context,int  themeResId){
		super(context, themeResId);
		init(context);
	}

	protected UpdateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}
	
	private void init(Context context){
		this.mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_update);
		textTV = (TextView) findViewById(R.id.update_text);
		proBar = (ProgressBar) findViewById(R.id.update_pro);
	}
	
	/**
	 * pro serves as both the bar value and the percent in the text, so 45 shows the downing string
	 * followed by "45%" and sets the bar to 45.
	 */
	public void updateView(int pro){
		textTV.setText(mContext.getString(R.string.downing)+pro+"%");
		proBar.setProgress(pro);
	}
}
