/*
 * Builds and shows a centred Dialog from layout_bank_popwindow with the given title, text and
 * button label; the button only dismisses it. Each initPopuWindow call creates a new Dialog and
 * stores it in the field, replacing the earlier one.
 */
package com.norreza.epwk_lib.popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norreza.epwk_lib.R;

/**
 * 居中的提示框：标题、说明文字和一个确认按钮，点按钮关闭
 */
public class TaskBankPopWindow {
	private Dialog dialog;

	public void initPopuWindow(View v, Activity context, String title, String content, String ok) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.layout_bank_popwindow, null);
		// The Activity is passed as the context because a dialog window needs an activity's window
		// token; R.style.dialog sets its look.
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(contentView);
		dialog.getWindow().setGravity(Gravity.CENTER);
		((TextView) contentView.findViewById(R.id.text_title)).setText(title);
		((TextView) contentView.findViewById(R.id.text_content)).setText(content);
		TextView okText = (TextView) contentView.findViewById(R.id.text_ok);
		okText.setText(ok);
		okText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads the field, so it closes the most recent dialog created by this object.
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
