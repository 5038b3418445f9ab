/*
 * A dialog built from a context, a content string and an EpDialog.CommonDialogListener, whose
 * constructor keeps the listener and then passes the content to init.
 */
package com.norreza.epwk_lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class UpdateForceDialog extends Dialog implements View.OnClickListener{
	private EpDialog.CommonDialogListener listener;
	public UpdateForceDialog(Context context,String content,EpDialog.CommonDialogListener listener) {
		super(context);
		this.listener = listener;
		init(content);
	}
	
	private void init(String content){
	}

	@Override
	public void onClick(View v) {
	}
}
