/*
 * A title bar that inflates titlebar_layout into itself and keeps references to its left icon,
 * centre title, two right buttons and right text. Callers reach the icon and buttons directly
 * through the public fields, and the title and right text through setters. The only constructor
 * takes an AttributeSet, as used when the bar is inflated from XML.
 */
package com.norreza.weikeparttime.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreza.weikeparttime.android.R;

public class TitleBar extends RelativeLayout{
	private Context context;
	private LayoutInflater inflater;
	private RelativeLayout rootLayout;
	
	public ImageView leftIcon;
	public Button rightButton;
	public Button secondRightButton;
	private TextView rightText;
	
	private TextView titleText;
	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.inflater = (LayoutInflater) 
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initViews();
	}


	private void initViews() {
		// Inflated without a parent and added as the single child, so the findViewById calls below
		// search inside it.
		rootLayout = (RelativeLayout)inflater.inflate(R.layout.titlebar_layout, null);
		this.addView(rootLayout);
		leftIcon = (ImageView)findViewById(R.id.left_titlebar_btn);
		titleText = (TextView)findViewById(R.id.center_titlebar_tv);
		rightButton = (Button)findViewById(R.id.right_titlebar_btn);
		secondRightButton = (Button) findViewById(R.id.second_right_titlebar_btn);
		rightText = (TextView)findViewById(R.id.right_titlebar_textmsg);
	}
	
	public void setTitle(String title) {
		titleText.setText(title);
	}
	
	/**
	 * Looks up the resource text and shows it as a plain String.
	 */
	public void setTitle(int resid) {
		titleText.setText((String)context.getText(resid));
	}

	public void setRightTitleText(String text) {
		rightText.setText(text);
	}
	
	/**
	 * Hiding uses INVISIBLE rather than GONE, so the right text still takes up its space in the
	 * layout.
	 */
	public void setRightTitleTextVisible(boolean visible) {
		if (visible) {
			rightText.setVisibility(View.VISIBLE);
		}else {
			rightText.setVisibility(View.INVISIBLE);
		}
	}
}
