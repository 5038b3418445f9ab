/*
 * A vertical strip with a horizontal RadioGroup of equal-width text tabs above a thin divider.
 * setTextArray rebuilds the tabs and gives each button the id position + 1. onCheckedChanged
 * subtracts 1 to report a zero-based position to OnItemClickListener. The change listener is
 * detached while rebuilding, so the initial check is not reported. onMeasure sizes the group to
 * the total height minus the divider.
 */
package com.norreza.epwk_lib.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.util.DensityUtil;

public class RadioGroupLinear extends LinearLayout implements RadioGroup.OnCheckedChangeListener{
	private Context context;
    private RadioGroup radioG;
	private float textSize;
	/**
	 * Divider height in pixels, converted from 0.5dp.
	 */
	private int lineHeight;
	/**
	 * A color resource id, not a color value; it is resolved through getColorStateList.
	 */
	private int textColor;
	private View lineView;
	private OnItemClickListener listener;
	
	public RadioGroupLinear(Context context) {
        this(context,null);
    }

    public RadioGroupLinear(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public RadioGroupLinear(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RadioGroupLinear(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
    
    
    private void init(Context context){
    	this.context = context;
    	setOrientation(VERTICAL);
    	lineHeight = DensityUtil.dp2px(context, 0.5f);
    	textSize = 14;
        textColor = R.color.text_red_check;
        radioG = new RadioGroup(context);
        radioG.setOrientation(HORIZONTAL);
        lineView = new View(context);
		lineView.setBackgroundResource(R.color.uc_line);
		// The group is added before the line, so in this vertical layout the divider sits below
		// the tabs.
		addView(radioG);
		addView(lineView);
		LayoutParams llp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight);
		lineView.setLayoutParams(llp);
    }
    
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The group gets the measured height less the divider, e.g. a 45px spec with a 1px divider
		// gives the group 44px.
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightSize - lineHeight);
		radioG.setLayoutParams(layoutParams);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
    
    /**
     * Stores color and size as defaults for later calls to setTextArray(arrays, checked). color
     * must name a color state list resource.
     */
    public void setTextArray(String[] arrays,int checked, int color, float size){
    	this.textColor = color;
        this.textSize = size;
    	// Detached first, so removing the old buttons and checking the new one do not reach the
    	// listener.
    	radioG.setOnCheckedChangeListener(null);
    	radioG.removeAllViews();
    	for(int i = 0,len=arrays.length; i < len; i++){
    		RadioButton rb = new RadioButton(context);
    		// Ids start at 1. For example, the label at index 2 gets id 3, and onCheckedChanged
    		// reports 3 - 1 = 2.
    		rb.setId(i + 1);
    		// An empty drawable replaces the radio circle, so only the text shows.
    		rb.setButtonDrawable(new BitmapDrawable());
    		rb.setTextColor(context.getResources().getColorStateList(color));
    		rb.setTextSize(size);
    		rb.setSingleLine(true);
    		rb.setGravity(Gravity.CENTER);
    		rb.setText(arrays[i]);
    		radioG.addView(rb);
    		// Zero width with weight 1 splits the row evenly, e.g. four labels each take a
    		// quarter.
    		LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
    		lp.weight=1;
    		rb.setLayoutParams(lp);
    		// A checked value outside 0..length-1, such as -1, leaves no tab checked.
    		if(checked == i){
    			rb.setChecked(true);
    		}
    	}
    	radioG.setOnCheckedChangeListener(this);
    }
    
    /**
     * The same rebuild, using the stored textColor and textSize.
     */
    public void setTextArray(String[] arrays,int checked){
        radioG.setOnCheckedChangeListener(null);
        radioG.removeAllViews();
        for(int i = 0,len=arrays.length; i < len; i++){
            RadioButton rb = new RadioButton(context);
            rb.setId(i + 1);
            rb.setButtonDrawable(new BitmapDrawable());
            rb.setTextColor(context.getResources().getColorStateList(textColor));
            rb.setTextSize(textSize);
            rb.setSingleLine(true);
            rb.setGravity(Gravity.CENTER);
            rb.setText(arrays[i]);
            radioG.addView(rb);
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            lp.weight=1;
            rb.setLayoutParams(lp);
            if(checked == i){
                rb.setChecked(true);
            }
        }
        radioG.setOnCheckedChangeListener(this);
    }

    /**
     * Affects only buttons built by a later setTextArray(arrays, checked); existing tabs keep
     * their size.
     */
    public void setTextSize(float textSize){
        this.textSize = textSize;
    }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(listener != null){
			listener.onItemClick(checkedId - 1);
		}
	}

    /**
     * Receives zero-based positions.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
    	this.listener = listener;
    }
    
    public interface OnItemClickListener{
    	void onItemClick(int position);
    }
}
