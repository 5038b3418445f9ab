/*
 * Renders a horizontal rank badge. Each call to setData stores a label and a Pin_Rank, then
 * rebuilds the children from scratch. The result is one pink-backed row holding the label text
 * followed by up to three 15dp icons for the crown, tiara-star and diamond levels. Nothing is
 * drawn until setData or notifyDataSetChanged runs, since the constructors only set the
 * orientation.
 */
package com.norreza.epwk_lib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.model.Pin_Rank;
import com.norreza.epwk_lib.util.DensityUtil;

public class PinRankLinear extends LinearLayout {
	private Context context;
	private String rankstr;
	private Pin_Rank pin;
	public PinRankLinear(Context context) {
		this(context, null);
	}

	public PinRankLinear(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
    @SuppressLint("NewApi")  
	public PinRankLinear(Context context, AttributeSet attrs, int defStyleAttr) {  
        super(context, attrs, defStyleAttr);  
        init(context);  
    }
	
	private void init(Context context) {
		this.context = context;
		this.setOrientation(HORIZONTAL);
	}
	/**
	 * Either argument may be null; with a null pin the row shows only the label text and no icons.
	 */
	public void setData(Pin_Rank pin,String rankstr){
		this.rankstr= rankstr;
		this.pin = pin;
		notifyDataSetChanged();
	}
	/**
	 * Discards every child view and rebuilds the row from the current fields, so it must be called
	 * again after the stored pin's levels change.
	 */
	public void notifyDataSetChanged(){
		removeAllViews();
		setView();
	}
	private void setView(){
		this.removeAllViews();
		LinearLayout llayout = new LinearLayout(context);
		llayout.setBackgroundResource(R.drawable.text_pink);
		llayout.setOrientation(HORIZONTAL);
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView text = new TextView(context);
		text.setText(rankstr);
		text.setTextColor(context.getResources().getColor(R.color.kuang_red));
		// Uses pixel units because getDimension already returns the dimension converted to pixels;
		// passing it with the default sp unit would scale the size a second time.
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.text_size_xs));
		llayout.addView(text);
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 15),DensityUtil.dp2px(context, 15));
		// One imgParams object is shared by all icons, giving each the same 15dp square with 2dp
		// on both sides, vertically centred against the text.
		imgParams.setMargins(DensityUtil.dp2px(context, 2), 0, DensityUtil.dp2px(context, 2), 0);
		imgParams.gravity =Gravity.CENTER_VERTICAL;
		if(pin!=null){
			// Each level adds its icon only when positive, and the level value from 1 to 5 picks
			// which of five images is shown.
			if (pin.getTiara() > 0) {
				ImageView logo = new ImageView(context);
				switch (pin.getTiara()) {
				case 1:
					logo.setImageResource(R.mipmap.guan_one);
					break;
				case 2:
					logo.setImageResource(R.mipmap.guan_two);
					break;
				case 3:
					logo.setImageResource(R.mipmap.guan_three);
					break;
				case 4:
					logo.setImageResource(R.mipmap.guan_four);
					break;
				case 5:
					logo.setImageResource(R.mipmap.guan_five);
					break;
				default:
				}
				llayout.addView(logo,imgParams);
			}
			
			if (pin.getTiara_star() > 0) {
				ImageView tiara_logo = new ImageView(context);
				// Set before the switch, so a star level above 5 still shows the three-star image
				// instead of an empty slot.
				tiara_logo.setImageResource(R.mipmap.tiara_three);
				switch (pin.getTiara_star()) {
				case 1:
					tiara_logo.setImageResource(R.mipmap.tiara_one);
					break;
				case 2:
					tiara_logo.setImageResource(R.mipmap.tiara_two);
					break;
				case 3:
					tiara_logo.setImageResource(R.mipmap.tiara_three);
					break;
				case 4:
					tiara_logo.setImageResource(R.mipmap.tiara_four);
					break;
				case 5:
					tiara_logo.setImageResource(R.mipmap.tiara_five);
					break;
				default:
				}
				llayout.addView(tiara_logo,imgParams);
			}
			if (pin.getDiamond() > 0) {
				ImageView diamons = new ImageView(context);
				switch (pin.getDiamond()) {
				case 1:
					diamons.setImageResource(R.mipmap.diamond_one);
					break;
				case 2:
					diamons.setImageResource(R.mipmap.diamond_two);
					break;
				case 3:
					diamons.setImageResource(R.mipmap.diamond_three);
					break;
				case 4:
					diamons.setImageResource(R.mipmap.diamond_four);
					break;
				case 5:
					diamons.setImageResource(R.mipmap.diamond_five);
					break;
				default:
				}
				llayout.addView(diamons,imgParams);
			}
		}
		// The inner row spans the full width and wraps its height, and it is the only direct child
		// of this view.
		this.addView(llayout, lparams);
	}

}
