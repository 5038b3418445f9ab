/*
 * Offers a full-screen choice of payment method, with rows that report 0, 1 or 2 to an
 * OnPayChangeListener and then close the window. setDefauleType checks the box for a given mode
 * before showing, and showPopupWindow sets the balance row to enabled or greyed out depending on
 * the type passed in. Every click routed to onClick ends in dismissal, whether or not a mode was
 * reported.
 */
package com.norreza.epwk_lib.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.util.PopupWindowUtil;

public class PayChangePopupWindow implements View.OnClickListener {
	private Activity activity;
	private View rootView;
	private PopupWindow popupWindow;
	private LinearLayout upayBtn, alipayBtn,wxBtn,yeBtn;
	private CheckBox upayCB, aliCB,wxCB,yeCB;
	private OnPayChangeListener listener;
	/**
	 * Last mode chosen or set as default; written by listener and setDefauleType.
	 */
	private int payMode = 0;

	private TextView paychangepopup_nopwdTV,paychangepopup_noMoneyTV,yue_tv;
	private ImageView yue_Img;





	public PayChangePopupWindow(Activity activity, OnPayChangeListener listener) {
		super();
		this.activity = activity;
		this.listener = listener;
		rootView = LayoutInflater.from(activity).inflate(R.layout.layout_paychangepopup, null);
		popupWindow = PopupWindowUtil.getPopupWindow(activity,rootView);
		initView();
	}
	
	
	private void initView(){
		alipayBtn = (LinearLayout)rootView.findViewById(R.id.paychangepopup_alipayBtn);
		upayBtn = (LinearLayout)rootView.findViewById(R.id.paychangepopup_upayBtn);
		wxBtn = (LinearLayout)rootView.findViewById(R.id.paychangepopup_wxBtn);
		yeBtn = (LinearLayout)rootView.findViewById(R.id.paychangepopup_yeBtn);
		upayCB = (CheckBox)rootView.findViewById(R.id.paychangepopup_ch1);
		wxCB = (CheckBox)rootView.findViewById(R.id.paychangepopup_ch2);
		yeCB = (CheckBox)rootView.findViewById(R.id.paychangepopup_ch3);
		aliCB = (CheckBox)rootView.findViewById(R.id.alipaychangepopup_ch1);
		paychangepopup_nopwdTV = (TextView) rootView.findViewById(R.id.paychangepopup_nopwdTV);
		paychangepopup_noMoneyTV = (TextView) rootView.findViewById(R.id.paychangepopup_noMoneyTV);
		yue_tv =(TextView) rootView.findViewById(R.id.yue_tv);
		yue_Img = (ImageView) rootView.findViewById(R.id.yue_Img);
		upayBtn.setOnClickListener(this);
		alipayBtn.setOnClickListener(this);
		wxBtn.setOnClickListener(this);
		yeBtn.setOnClickListener(this);
		// The background view is routed to onClick too, where its unmatched id leads only to
		// dismissal.
		rootView.findViewById(R.id.view_bg).setOnClickListener(this);
		
	}


	
	/**
	 * Stores the mode before notifying, so the field already holds the new value when the callback
	 * runs.
	 */
	private void listener(int pay){
		payMode = pay;
		if(listener != null){
			listener.onPayChange(pay);
		}
	}

	/**
	 * Type 0 enables the balance row; 1 and 2 grey it out, remove its click handler and show
	 * paychangepopup_nopwdTV or paychangepopup_noMoneyTV respectively. Any other value only resets
	 * the icon and leaves the listener, texts and colour from the previous call.
	 */
	public void showPopupWindow(int type) {
		// The icon is reset first so that a type-0 show undoes the greyed icon left by an earlier
		// type 1 or 2.
		yue_Img.setImageResource(R.mipmap.yue);
		switch (type) {
			case 0:
				// The listener is re-attached because types 1 and 2 remove it.
				yeBtn.setOnClickListener(this);
				paychangepopup_noMoneyTV.setVisibility(View.GONE);
				paychangepopup_nopwdTV.setVisibility(View.GONE);
				yue_tv.setTextColor(activity.getResources().getColorStateList(R.color.album_list_text_color));
				break;
			case 1:
				yue_Img.setImageResource(R.mipmap.yue_n);
				yeBtn.setOnClickListener(null);
				paychangepopup_noMoneyTV.setVisibility(View.GONE);
				paychangepopup_nopwdTV.setVisibility(View.VISIBLE);
				yue_tv.setTextColor(activity.getResources().getColorStateList(R.color.list_line_color));
				break;
			case 2:
				yue_Img.setImageResource(R.mipmap.yue_n);
				yeBtn.setOnClickListener(null);
				paychangepopup_noMoneyTV.setVisibility(View.VISIBLE);
				paychangepopup_nopwdTV.setVisibility(View.GONE);
				yue_tv.setTextColor(activity.getResources().getColorStateList(R.color.list_line_color));
				break;
		}
		popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each branch checks one box, clears the other two and reports 0, 1 or 2; wxCB is not
		// changed here.
		if (id == R.id.paychangepopup_upayBtn) {
			upayCB.setChecked(true);
			aliCB.setChecked(false);
			yeCB.setChecked(false);
			listener(0);
		} else if (id == R.id.paychangepopup_alipayBtn) {
			aliCB.setChecked(true);
			upayCB.setChecked(false);
			yeCB.setChecked(false);
			listener(1);
		} else if (id == R.id.paychangepopup_yeBtn) {
			upayCB.setChecked(false);
			aliCB.setChecked(false);
			yeCB.setChecked(true);
			listener(2);
		}
		// The window closes on every click, including the wx row and the background, which report
		// no mode.
		popupWindow.dismiss();
	}
	
	public interface OnPayChangeListener{
		void onPayChange(int type);
	}

	/**
	 * All four boxes are cleared first, so a value outside 0 to 2 leaves none checked.
	 */
	public void setDefauleType(int payType){
		payMode = payType;

		upayCB.setChecked(false);
		wxCB.setChecked(false);
		yeCB.setChecked(false);
		aliCB.setChecked(false);

		switch (payType){
			case 0:
				upayCB.setChecked(true);
				break;
			case 1:
				aliCB.setChecked(true);
				break;
			case 2:
				yeCB.setChecked(true);
				break;
		}
	}
	
}
