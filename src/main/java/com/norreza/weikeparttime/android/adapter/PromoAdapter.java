/*
 * Binds VerificationStatus items from WKBaseAdapter's list into promotion rows. Each row shows the
 * user name, time, a relation-status label and four check boxes. A relationStatus of 1 picks the
 * first label with the green color, and any other value picks the second label with the dialog
 * title color. Each auth flag equal to 1 checks its box.
 */
package com.norreza.weikeparttime.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.model.VerificationStatus;

public class PromoAdapter extends WKBaseAdapter<VerificationStatus>{

	public PromoAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PromoViewHolder promoViewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_promote_item, null);
			// The holder tags the view in its constructor, so recycled rows return it from getTag.
			promoViewHolder = new PromoViewHolder(convertView);
		} else {
			promoViewHolder = (PromoViewHolder) convertView.getTag();
		}
		
		VerificationStatus verificationStatus = getItem(position);
		
		promoViewHolder.userNameText.setText(verificationStatus.getUsername());
		promoViewHolder.timeText.setText(verificationStatus.getOnTime());
		// The label and its color use the same relationStatus test, so they always switch
		// together.
		promoViewHolder.stateText.setText(verificationStatus.getRelationStatus() == 1 ? "已生效" : "未生效");
		promoViewHolder.stateText.setTextColor(context.getResources().getColor(verificationStatus.getRelationStatus() == 1 ? R.color
				.green_1db252 : R.color.task_type_dialog_titlecolor));
		
		// setChecked runs on every bind, so a recycled row never keeps the previous user's marks.
		promoViewHolder.nameCheck.setChecked(verificationStatus.getAuthRealname() == 1);
		promoViewHolder.phoneCheck.setChecked(verificationStatus.getAuthMobile() == 1);
		promoViewHolder.mailCheck.setChecked(verificationStatus.getAuthEmail() == 1);
		promoViewHolder.bankCheck.setChecked(verificationStatus.getAuthBank() == 1);
		
		return convertView;
	}

	/**
	 * Looks up the three texts and four check boxes once and stores itself as the view's tag
	 * before the lookups.
	 */
	class PromoViewHolder{
		TextView userNameText, timeText, stateText;
		CheckBox nameCheck, phoneCheck, mailCheck, bankCheck;
		
		public PromoViewHolder(View view) {
			view.setTag(this);
			userNameText = (TextView) view.findViewById(R.id.tv_username);
			stateText = (TextView) view.findViewById(R.id.tv_state);
			timeText = (TextView) view.findViewById(R.id.tv_time);
			
			nameCheck = (CheckBox) view.findViewById(R.id.cb_name);
			phoneCheck = (CheckBox) view.findViewById(R.id.cb_phone);
			mailCheck = (CheckBox) view.findViewById(R.id.cb_mail);
			bankCheck = (CheckBox) view.findViewById(R.id.cb_bank);
		}
	}
}
