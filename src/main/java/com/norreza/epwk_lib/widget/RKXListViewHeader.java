/*
 * A pull-to-refresh header that inflates its layout as a single child of zero height and swaps the
 * arrow, progress view and tip text for each of three states. A caller grows the header through
 * setVisiableHeight as the user drags and calls setState as thresholds are crossed. setState skips
 * repeat calls, so views change only on a transition. Height is set and read on the inflated
 * child, not on this view.
 */
package com.norreza.epwk_lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.R;

public class RKXListViewHeader extends LinearLayout {
	/**
	 * setState matches these three values; any other int changes no view but is still stored as
	 * the current state.
	 */
	public final static int STATE_NORMAL = 0;// 正常状态
	public final static int STATE_READY = 1;// 标识放开刷新数据
	public final static int STATE_REFRESHING = 2;// 标识正在刷新数据

	private final static int ROTATE_ANIM_DURATION = 180;// 旋转动画持续时间

    private final static String TEXT_NORMAL = "下拉刷新";
    private final static String TEXT_REFRESHING = "正在刷新";
    private static String TEXT_READY = "松开刷新数据";
    
	private int state = STATE_NORMAL;
	/**
	 * When true, entering STATE_READY hides the arrow, progress view and tip text with GONE
	 * instead of showing the ready text.
	 */
	private boolean isDetail = false;
	/**
	 * The inflated root; its layout height is what setVisiableHeight changes.
	 */
	private ViewGroup viewGroup;
	private LinearLayout container;// 容器
	
	private ImageView arrow_iv;//箭头
	private TextView stateText_tv; //文字
	private TextView time_tv;
	
	private View progress_pb;
	private ImageView headimg;
	
	public RKXListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public RKXListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context){
		// Inflated with no parent and added with MATCH_PARENT width and 0 height, so the header
		// starts collapsed. The cast needs the layout's root to be a LinearLayout.
		viewGroup = (LinearLayout) View.inflate(context, R.layout.layout_xlistview_header, null);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		addView(viewGroup, lp);
		container =  (LinearLayout) viewGroup.findViewById(R.id.header_content);
		// The lookups go through this view, which only finds these ids after addView has attached
		// the inflated child, so they must stay below it.
		headimg = (ImageView) findViewById(R.id.headimg);
		arrow_iv = (ImageView) findViewById(R.id.iv_header_arrow);
		stateText_tv = (TextView) findViewById(R.id.tv_header_tip);
		time_tv = (TextView) findViewById(R.id.tv_header_lasttime);
		progress_pb = findViewById(R.id.pb_header_progress);
		// Hidden at start to match the initial STATE_NORMAL. Otherwise setState(STATE_NORMAL)
		// would return early and never hide it.
		progress_pb.setVisibility(INVISIBLE);
	}
	
	//設置狀態
	public void setState(int state){
		// An unchanged state returns at once, e.g. a drag that stays past the threshold calling
		// setState(STATE_READY) on every move.
		if (state == this.state)
			return;
		
		switch(state){
		case STATE_NORMAL :
			progress_pb.setVisibility(INVISIBLE);
			arrow_iv.setVisibility(VISIBLE);
			stateText_tv.setText(TEXT_NORMAL);
			
			break;
		case STATE_READY :
			if(isDetail){
				arrow_iv.setVisibility(GONE);
				progress_pb.setVisibility(GONE);
				stateText_tv.setVisibility(GONE);
			}else{
				progress_pb.setVisibility(INVISIBLE);
				arrow_iv.setVisibility(VISIBLE);
				stateText_tv.setText(TEXT_READY);
			}
			break;
		case STATE_REFRESHING :
			// INVISIBLE rather than GONE keeps the arrow's space, so the tip text does not shift
			// when progress appears.
			progress_pb.setVisibility(VISIBLE);
			arrow_iv.setVisibility(INVISIBLE);
			stateText_tv.setText(TEXT_REFRESHING);
			break;
		}
		
		this.state = state;
	}
	
	public void setIsDetail(boolean isDetail){
		this.isDetail = isDetail;
	}

	public void setHeadimg(int resid){
	}
	
	//設置Header可視高度
	public void setVisiableHeight(int height){
		// Clamped to 0 because negative layout heights mean MATCH_PARENT (-1) or WRAP_CONTENT
		// (-2), e.g. a height of -2 would expand the header to fit its content.
		if(height<0)
			height = 0;
		// The cast holds because initView added the child with LinearLayout.LayoutParams.
		LayoutParams lp = (LayoutParams) viewGroup.getLayoutParams();
		lp.height = height;
		viewGroup.setLayoutParams(lp);
    }
	
	//獲取控件當前可視的高度
	public int getVisiableHeight(){
		// The last laid-out height, so right after setVisiableHeight it can lag until the next
		// layout pass.
		return viewGroup.getHeight();
	}
	
	//獲取容器
	public LinearLayout getContainer(){
		return container;
	}
	
	//更新時間
	public void setTime(String time){
		time_tv.setText(time);
	}
}
