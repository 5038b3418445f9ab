/*
 * Shows a header row of up to three tabs, each a clickable container holding a check box label and
 * an arrow icon, inflated from a layout and kept as headView. A tap toggles that tab, then
 * changeImage clears all three and re-checks only the tapped one if it turned on, so at most one
 * tab is checked after a tap. The listener then gets the tapped tab's new state, and tabs cleared
 * along the way are not reported. The setters change labels, hide trailing tabs or set state
 * directly, without that exclusivity.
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

public class ChoiceHeadView extends RelativeLayout implements View.OnClickListener{
	
	private View headView;
	
	private LinearLayout llBtn1;
	private LinearLayout llBtn2;
	private LinearLayout llBtn3;
	private CheckBox checkBox1;
	private CheckBox checkBox2;
	private CheckBox checkBox3;
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	
	private View line1;
	private View line2;
	
	private OnChoiceChangeListener listener;
	
	public ChoiceHeadView(Context context){
		this(context,null);
	}
	
	public ChoiceHeadView(Context context,AttributeSet attrs){
		this(context,attrs,0);
	}
	
	public ChoiceHeadView(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		
		init(context);
	}
	
	private void init(Context cotnext){
		
		// Inflating with no parent means the XML root's layout attributes are not applied; addView
		// below gives it this layout's default parameters instead.
		headView = LayoutInflater.from(cotnext).inflate(R.layout.shaixuan_head, null);
		
		llBtn1 = (LinearLayout)headView.findViewById(R.id.head_layout1);
		checkBox1 = (CheckBox)headView.findViewById(R.id.check1);
		imageView1 = (ImageView)headView.findViewById(R.id.head_img1);
		
		llBtn2 = (LinearLayout)headView.findViewById(R.id.head_layout2);
		checkBox2 = (CheckBox)headView.findViewById(R.id.check2);
		imageView2 = (ImageView)headView.findViewById(R.id.head_img2);
		
		llBtn3 = (LinearLayout)headView.findViewById(R.id.head_layout3);
		checkBox3 = (CheckBox)headView.findViewById(R.id.check3);
		imageView3 = (ImageView)headView.findViewById(R.id.head_img3);
		
		line1 = headView.findViewById(R.id.line1);
		line2 = headView.findViewById(R.id.line2);
		
		llBtn1.setOnClickListener(this);
		llBtn2.setOnClickListener(this);
		llBtn3.setOnClickListener(this);	
		
		addView(headView);
		
	}
	
	public void setOneCheck(boolean isCheck){
		checkBox1.setChecked(isCheck);
	}
	/**
	 * Checks the given tab and points its arrow up without clearing the others, so call setDefault
	 * first to keep a single selection; values other than 1 to 3 are ignored.
	 */
	public void setWhatCheck(int x){
		switch (x) {
		case 1:
			checkBox1.setChecked(true);
			imageView1.setImageResource(R.mipmap.gj_up);
			break;
		case 2:
			checkBox2.setChecked(true);
			imageView2.setImageResource(R.mipmap.gj_up);
			break;
		case 3:
			checkBox3.setChecked(true);
			imageView3.setImageResource(R.mipmap.gj_up);
			break;
		default:
			break;
		}
	}
	/**
	 * A disabled container does not deliver clicks, so tab 1 stops toggling, while setOneCheck can
	 * still set its box.
	 */
	public void setOneCheckEnable(boolean isEnable){
		llBtn1.setEnabled(isEnable);
	}
	@Override
	public void setBackgroundResource(int resid) {
		// Applies the background to the inflated row instead of this container.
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
	public void setThreadText(String text){
		checkBox3.setText(text);
	}
	
	/**
	 * Values 1 and 2 hide the later tabs and their separator lines; any other value changes
	 * nothing, and this class never shows a hidden tab again.
	 */
	public void setChoiceButtonNumber(int buttonNumber){
		if(buttonNumber==1){
			llBtn2.setVisibility(GONE);
			llBtn3.setVisibility(GONE);
			line1.setVisibility(GONE);
			line2.setVisibility(GONE);
		}
		else if(buttonNumber==2){
			llBtn3.setVisibility(GONE);
			line2.setVisibility(GONE);
		}
	}
	
	public void setDefault(){
		checkBox1.setChecked(false);
		checkBox2.setChecked(false);
		checkBox3.setChecked(false);
		imageView1.setImageResource(R.mipmap.gj_down);
		imageView2.setImageResource(R.mipmap.gj_down);
		imageView3.setImageResource(R.mipmap.gj_down);
	}
	
	public void setOnChoiceChangeListener(OnChoiceChangeListener listener){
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
			// The third argument is read before changeImage clears every box, so it carries the
			// toggled state; the listener call below reads the box afterwards, when it has been
			// re-checked only if it was turned on. Example: tab 2 checked and tab 1 tapped: box 1
			// turns on, all are cleared, box 1 is re-checked with an up arrow, changeOne(true) is
			// sent and tab 2 gets no call.
			changeImage(imageView1, checkBox1, checkBox1.isChecked());
			if(this.listener!=null){
				this.listener.changeOne(checkBox1.isChecked());
			}
		}
		
		else if(view.getId()==R.id.head_layout2){
			if (checkBox2.isChecked()) {
				checkBox2.setChecked(false);
			} else {
				checkBox2.setChecked(true);
			}
			changeImage(imageView2, checkBox2, checkBox2.isChecked());
			if (listener != null) {
				listener.chanegTwo(checkBox2.isChecked());
			}
		}
		
		else if(view.getId()==R.id.head_layout3){
			if (checkBox3.isChecked()) {
				checkBox3.setChecked(false);
			} else {
				checkBox3.setChecked(true);
			}
			
			changeImage(imageView3, checkBox3, checkBox3.isChecked());
			if (listener != null) {
				listener.chanegThread(checkBox3.isChecked());
			}
		}
	}	

	/**
	 * Each caller passes the image and box of the tapped tab; when isUp is false every tab ends
	 * unchecked with a down arrow.
	 */
	private void changeImage(ImageView img, CheckBox check, boolean isUp) {
		imageView1.setImageResource(R.mipmap.gj_down);
		imageView2.setImageResource(R.mipmap.gj_down);
		imageView3.setImageResource(R.mipmap.gj_down);

		checkBox1.setChecked(false);
		checkBox2.setChecked(false);
		checkBox3.setChecked(false);

		if (isUp) {
			check.setChecked(isUp);
			img.setImageResource(R.mipmap.gj_up);
		}
	}
	
	public interface OnChoiceChangeListener {
		public void changeOne(boolean isCheck);

		public void chanegTwo(boolean isCheck);

		public void chanegThread(boolean isCheck);

	}
	
}
