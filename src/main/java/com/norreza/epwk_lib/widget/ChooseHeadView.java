/*
 * Shows a header row of up to four tabs, each a clickable container holding a check box label and
 * an arrow icon, built from an inflated layout kept as headView. A tap toggles the tapped tab.
 * changeImage then unchecks all four and points every arrow down, and re-checks the tapped one
 * with an up arrow if it turned on, so at most one tab stays checked. The listener then hears only
 * the tapped tab's new state.
 */
package com.norreza.epwk_lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norreza.epwk_lib.R;

public class ChooseHeadView extends RelativeLayout implements View.OnClickListener{
	
	private View headView;
	
	private LinearLayout llBtn1;
	private LinearLayout llBtn2;
	private LinearLayout llBtn3;
	private LinearLayout llBtn4;
	private CheckBox checkBox1;
	private CheckBox checkBox2;
	private CheckBox checkBox3;
	private CheckBox checkBox4;
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private ImageView imageView4;
	
	private OnChooseChangeListener listener;
	
	public ChooseHeadView(Context context){
		this(context,null);
	}
	
	public ChooseHeadView(Context context,AttributeSet attrs){
		this(context,attrs,0);
	}
	
	public ChooseHeadView(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		
		init(context);
	}
	
	private void init(Context cotnext){
		
		// Inflating without a parent drops the XML root's layout attributes, and addView gives it
		// this layout's default parameters.
		headView = LayoutInflater.from(cotnext).inflate(R.layout.shaixuan_head_four, null);
		
		llBtn1 = (LinearLayout)headView.findViewById(R.id.head_layout1);
		checkBox1 = (CheckBox)headView.findViewById(R.id.check1);
		imageView1 = (ImageView)headView.findViewById(R.id.head_img1);
		
		llBtn2 = (LinearLayout)headView.findViewById(R.id.head_layout2);
		checkBox2 = (CheckBox)headView.findViewById(R.id.check2);
		imageView2 = (ImageView)headView.findViewById(R.id.head_img2);
		
		llBtn3 = (LinearLayout)headView.findViewById(R.id.head_layout3);
		checkBox3 = (CheckBox)headView.findViewById(R.id.check3);
		imageView3 = (ImageView)headView.findViewById(R.id.head_img3);
		
		llBtn4 = (LinearLayout)headView.findViewById(R.id.head_layout4);
		checkBox4 = (CheckBox)headView.findViewById(R.id.check4);
		imageView4 = (ImageView)headView.findViewById(R.id.head_img4);
		
		llBtn1.setOnClickListener(this);
		llBtn2.setOnClickListener(this);
		llBtn3.setOnClickListener(this);
		llBtn4.setOnClickListener(this);	
		
		addView(headView);
		
	}
	
	/**
	 * Sets only the first check box; its arrow keeps its current image until the next tap or
	 * setDefault.
	 */
	public void setOneCheck(boolean isCheck){
		checkBox1.setChecked(isCheck);
	}
	
	public void setOneCheckEnable(boolean isEnable){
		// Disabling the container stops its clicks from reaching onClick, so taps no longer toggle
		// tab 1.
		llBtn1.setEnabled(isEnable);
	}
	@Override
	public void setBackgroundResource(int resid) {
		headView.setBackgroundResource(resid);
	}
	
	public void setOneImageVisible(int visible){
		imageView1.setVisibility(visible);
	}
	
	public void setOneText(String text){
		checkBox1.setText(text);
	}
	public void setTwoText(String text){
		checkBox2.setText(text);
	}
	public void setThreeText(String text){
		checkBox3.setText(text);
	}
	public void setFourText(String text){
		checkBox4.setText(text);
	}
	
	/**
	 * Hides the tabs after the given count for 1, 2 or 3; any other value changes nothing, and
	 * nothing here makes a hidden tab visible again.
	 */
	public void setChooseButtonNumber(int buttonNumber){
		if(buttonNumber==1){
			llBtn2.setVisibility(GONE);
			llBtn3.setVisibility(GONE);
			llBtn4.setVisibility(GONE);
		}
		else if(buttonNumber==2){
			llBtn3.setVisibility(GONE);
			llBtn4.setVisibility(GONE);
		}
		else if(buttonNumber==3){
			llBtn4.setVisibility(GONE);
		}
	}
	
	/**
	 * Returns every tab to unchecked with a down arrow and makes no listener calls.
	 */
	public void setDefault(){
		checkBox1.setChecked(false);
		checkBox2.setChecked(false);
		checkBox3.setChecked(false);
		checkBox4.setChecked(false);
		imageView1.setImageResource(R.mipmap.gj_down);
		imageView2.setImageResource(R.mipmap.gj_down);
		imageView3.setImageResource(R.mipmap.gj_down);
		imageView4.setImageResource(R.mipmap.gj_down);
	}
	
	public void setOnChooseChangeListener(OnChooseChangeListener listener){
		this.listener = listener;
	}
	
	@Override
	public void onClick(View view) {
		
		if(view.getId()==R.id.head_layout1){
			if (checkBox1.isChecked()) {
				checkBox1.setChecked(false);
			} else {
				checkBox1.setChecked(true);
			}
			// The third argument is taken before changeImage clears the boxes, so it holds the
			// toggled state; the listener call reads the box afterwards, when changeImage has
			// re-checked it only if it was turned on. Tapping a checked tab therefore turns it off
			// and reports false.
			changeImage(imageView1, checkBox1, checkBox1.isChecked());
			if(this.listener!=null){
				this.listener.changeOne(checkBox1.isChecked());
			}
		} else if(view.getId()==R.id.head_layout2){
			if (checkBox2.isChecked()) {
				checkBox2.setChecked(false);
			} else {
				checkBox2.setChecked(true);
			}
			changeImage(imageView2, checkBox2, checkBox2.isChecked());
			if (listener != null) {
				listener.changeTwo(checkBox2.isChecked());
			}
		} else if(view.getId()==R.id.head_layout3){
			if (checkBox3.isChecked()) {
				checkBox3.setChecked(false);
			} else {
				checkBox3.setChecked(true);
			}
			
			changeImage(imageView3, checkBox3, checkBox3.isChecked());
			if (listener != null) {
				listener.changeThree(checkBox3.isChecked());
			}
		} else if(view.getId()==R.id.head_layout4){
			if (checkBox4.isChecked()) {
				checkBox4.setChecked(false);
			} else {
				checkBox4.setChecked(true);
			}
			changeImage(imageView4, checkBox4, checkBox4.isChecked());
			if (listener != null) {
				listener.changeFour(checkBox4.isChecked());
			}
		}
	}

	private void changeImage(ImageView img, CheckBox check, boolean isUp) {
		imageView1.setImageResource(R.mipmap.gj_down);
		imageView2.setImageResource(R.mipmap.gj_down);
		imageView3.setImageResource(R.mipmap.gj_down);
		imageView4.setImageResource(R.mipmap.gj_down);

		checkBox1.setChecked(false);
		checkBox2.setChecked(false);
		checkBox3.setChecked(false);
		checkBox4.setChecked(false);

		// Clearing every box first and checking the tapped one last is what keeps a single
		// selection. Example: tab 3 checked and tab 4 tapped leaves only tab 4 checked with an up
		// arrow, and only changeFour(true) is called.
		if (isUp) {
			check.setChecked(isUp);
			img.setImageResource(R.mipmap.gj_up);
		}
	}
	
	public interface OnChooseChangeListener {
		public void changeOne(boolean isCheck);

		public void changeTwo(boolean isCheck);

		public void changeThree(boolean isCheck);

		public void changeFour(boolean isCheck);

	}
}
