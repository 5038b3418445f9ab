/*
 * The same pull-to-refresh header with an animated drawable started once at creation and an arrow
 * that rotates between states. Entering STATE_READY flips the arrow up. Going from READY back to
 * NORMAL flips it down. Going to REFRESHING clears any rotation and hides the arrow. fillAfter
 * keeps the arrow in its rotated pose between calls, so each branch decides whether to animate
 * back or clear.
 */
package com.norreza.epwk_lib.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.R;

public class RKXListViewHeaderAnim extends LinearLayout {
	public final static int STATE_NORMAL = 0;// 正常状态
	public final static int STATE_READY = 1;// 标识放开刷新数据
	public final static int STATE_REFRESHING = 2;// 标识正在刷新数据

	/**
	 * Duration in milliseconds for both arrow rotations.
	 */
	private final static int ROTATE_ANIM_DURATION = 180;// 旋转动画持续时间

    private final static String TEXT_NORMAL = "下拉刷新";
    private final static String TEXT_REFRESHING = "正在刷新";
    private final static String TEXT_READY = "松开刷新数据";
    
	private int state = STATE_NORMAL;
	private ViewGroup viewGroup;
	/**
	 * A RelativeLayout here, so getContainer returns that type.
	 */
	private RelativeLayout container;// 容器
	
	private ImageView arrow_iv;//箭头
	private TextView stateText_tv; //文字
	private TextView time_tv;
	
	private View progress_pb;
	
	private Animation rotateUpAnim;//箭头向上动画
	private Animation rotateDownAnim;//箭头向下动画
	
	private ImageView iv_anim;
	
	public RKXListViewHeaderAnim(Context context) {
		super(context);
		initView(context);
	}

	public RKXListViewHeaderAnim(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context){
		// The cast needs the layout's root to be a LinearLayout. Height 0 starts the header
		// collapsed.
		viewGroup = (LinearLayout) View.inflate(context, R.layout.layout_anim_home, null);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		addView(viewGroup, lp);
		container =  (RelativeLayout) viewGroup.findViewById(R.id.header_content);
		arrow_iv = (ImageView) findViewById(R.id.iv_header_arrow);
		stateText_tv = (TextView) findViewById(R.id.tv_header_tip);
		time_tv = (TextView) findViewById(R.id.tv_header_lasttime);
		progress_pb = findViewById(R.id.pb_header_progress);
		progress_pb.setVisibility(INVISIBLE);
		iv_anim = (ImageView) findViewById(R.id.iv_anim);
		// The image's drawable must implement Animatable: a plain bitmap throws ClassCastException
		// and a missing drawable throws NullPointerException. It is started here once and never
		// stopped by this class.
		Animatable drawable = (Animatable) iv_anim.getDrawable();
		drawable.start();
        // Rotates 0 to -180 degrees about the arrow's centre, with pivots at half its own width
        // and height.
        rotateUpAnim = new RotateAnimation(0.0f, -180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
        // Holds the end pose, so the arrow stays flipped after the animation ends.
        rotateUpAnim.setFillAfter(true);
		// The reverse turn, -180 back to 0, used to undo rotateUpAnim.
		rotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		rotateDownAnim.setFillAfter(true);
	}
	
	//設置狀態
	public void setState(int state){
		if (state == this.state)
			return;
		
		switch(state){
		case STATE_NORMAL :
			progress_pb.setVisibility(INVISIBLE);
			arrow_iv.setVisibility(VISIBLE);
		
			// Only READY leaves the arrow flipped, so only that transition animates it back down.
			if (this.state == STATE_READY) {
				arrow_iv.startAnimation(rotateDownAnim);
			}
			
			// Leaving REFRESHING clears any held rotation so the reshown arrow is drawn unrotated.
			if (this.state == STATE_REFRESHING) {
				arrow_iv.clearAnimation();
			}
			
			stateText_tv.setText(TEXT_NORMAL);
			break;
		case STATE_READY :
			progress_pb.setVisibility(INVISIBLE);
			arrow_iv.setVisibility(VISIBLE);
			// Any held or running rotation is dropped first, so the up turn always starts from 0.
			arrow_iv.clearAnimation();
			arrow_iv.startAnimation(rotateUpAnim);
			stateText_tv.setText(TEXT_READY);
			break;
		case STATE_REFRESHING :
			progress_pb.setVisibility(VISIBLE);
			// Cleared before hiding, so a held flipped pose does not reappear when a later state
			// shows the arrow.
			arrow_iv.clearAnimation();
			arrow_iv.setVisibility(INVISIBLE);
			stateText_tv.setText(TEXT_REFRESHING);
			break;
		}
		
		this.state = state;
	}

	
	//設置Header可視高度
	public void setVisiableHeight(int height){
		// Clamped to 0 because negative layout heights mean MATCH_PARENT or WRAP_CONTENT.
		if(height<0)
			height = 0;
		LayoutParams lp = (LayoutParams) viewGroup.getLayoutParams();
		lp.height = height;
		viewGroup.setLayoutParams(lp);
    }
	
	//獲取控件當前可視的高度
	public int getVisiableHeight(){
		// The last laid-out height of the inflated child, which can lag a recent
		// setVisiableHeight.
		return viewGroup.getHeight();
	}
	
	//獲取容器
	public RelativeLayout getContainer(){
		return container;
	}
	
	//更新時間
	public void setTime(String time){
		time_tv.setText(time);
	}
}
