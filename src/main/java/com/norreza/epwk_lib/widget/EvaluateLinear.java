/*
 * Builds a horizontal row of star check boxes, optionally led by a gray label, and rebuilds it
 * from scratch on every setData call. Each setData overload stores count, nowcount and the enabled
 * flag, then calls a notifyDataSetChanged overload that clears all children and picks a renderer.
 * When nowcount is 0, the setView methods build tappable stars with 1-based tags; otherwise
 * setView4Show draws nowcount as a score with full, half and empty stars. Click handlers find
 * sibling stars through findViewWithTag on their Integer tags and report the new selection to the
 * stored OnEvaluateClickListener.
 */
package com.norreza.epwk_lib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.util.DensityUtil;

public class EvaluateLinear extends LinearLayout implements View.OnClickListener {

	private Context context;
	/**
	 * Upper bound for the star loops, read differently per renderer: setView(desc...) builds count
	 * - 1 stars, setView() builds count stars, and setView4Show builds up to the star_count it is
	 * given.
	 */
	private int count;
	private EvaluateLinear.OnEvaluateClickListener listener;
	/**
	 * Score to display; exactly 0 selects the editable setView renderers in every
	 * notifyDataSetChanged overload, and any other value selects the setView4Show score renderers.
	 */
	private double nowcount;
	
	/**
	 * Read only by setView(): when false, stars there are disabled and get no click listener. Only
	 * setData(int, double, boolean) changes it, and the value stays for later calls.
	 */
	private boolean isEnable = true;
	

	public EvaluateLinear(Context context) {
		this(context, null);
	}

	public EvaluateLinear(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("NewApi")
	public EvaluateLinear(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		this.setOrientation(LinearLayout.HORIZONTAL);
	}

	public void setData(int count,String desc){
		// The +1 makes the setView(desc...) loops, which run from 1 while i < count, produce
		// exactly the requested number of stars; e.g. count 5 gives tags 1..5. nowcount is left as
		// it was, so after an earlier call stored a nonzero score this renders through
		// setView4Show with star_count 0, which adds only the label.
		this.count=count+1;
		this.notifyDataSetChanged(desc,0);
		
	}
	
	public void setData(int count,String desc,int Second_Type,int three_Type){
		// Same +1 adjustment as the two-argument overload; the two type values end up as keyed
		// tags on every star.
		this.count=count+1;
		this.notifyDataSetChanged(desc,0,Second_Type,three_Type);
		
	}
	
	
	public void setData(int count,double nowcount,String desc){
		// count is kept as given, so the editable branch, setView(desc), builds count - 1 stars,
		// while the score branch passes count as star_count.
		this.count=count;
		this.nowcount=nowcount;
		this.notifyDataSetChanged(desc,count);
		
	}
	
	public void setData(int count,double nowcount){
		// With nowcount 0 this builds count stars through setView(), tagged 1..count; otherwise it
		// builds a read-only score of count positions through setView4Show(double, int).
		this.count=count;
		this.nowcount=nowcount;
		this.notifyDataSetChanged(count);
	}
	
	
	public void setData(int count,double nowcount,boolean isenable){
		// Set before rendering because setView() reads it while deciding whether to attach
		// listeners.
		this.isEnable = isenable;
		this.count=count;
		this.nowcount=nowcount;
		this.notifyDataSetChanged(count);
	}
	
	
	
	
	@Override
	public void onClick(View v) {

	}

	public void notifyDataSetChanged(int act_cout) {
		// Every renderer only appends views, so without this the new row would follow the old one
		// and findViewWithTag could hit a stale star with the same tag.
		this.removeAllViews();
		if(nowcount != 0){
			setView4Show(nowcount,act_cout);
		}else {
			setView();
		}
	}

	
	public void notifyDataSetChanged(String desc,int act_cout) {
		this.removeAllViews();
		if(nowcount != 0){
			setView4Show(desc,nowcount,act_cout);
		}else {
			setView(desc);
		}
	}

	
	public void notifyDataSetChanged(String desc,int act_cout,int ser_type,int three_type) {
		this.removeAllViews();
		if(nowcount != 0){
			setView4Show(desc,nowcount,act_cout);
		}else {
			// Only the editable branch uses the two type values; the score branch ignores them.
			setView(desc,ser_type, three_type);
		}
	}
	
	
	
	
	
	
   /**
    * Adds the label, then count - 1 tappable stars tagged 1..count-1. Each star also carries
    * ser_type and three_type under the R.id.tag_second and R.id.tag_three keys, so a listener can
    * read them back from the view it receives.
    */
   private void setView(String desc,int ser_type, final int three_type) {
		
	   TextView textview = new TextView(context);
	   textview.setTextColor(getResources().getColor(R.color.gray));
	   textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_l));
	   textview.setText(desc);
	   
	   LinearLayout.LayoutParams linearparams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearparams2.setMargins(DensityUtil.dp2px(context, 20), 0, DensityUtil.dp2px(context, 10), 0);
		linearparams2.gravity = Gravity.CENTER_VERTICAL;
	   this.addView(textview, linearparams2);
	   
		
		for (int i = 1; i < count; i++) {
			LinearLayout linearlayout = new LinearLayout(context);
			linearlayout.setOrientation(LinearLayout.VERTICAL);
			linearlayout.setGravity(Gravity.CENTER);
			
			
			LinearLayout.LayoutParams linearparams1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linearparams1.setMargins(DensityUtil.dp2px(context, 1), 0, DensityUtil.dp2px(context, 1), 0);
			linearparams1.gravity = Gravity.CENTER_VERTICAL;
			
			LinearLayout.LayoutParams linearparams = new LinearLayout.LayoutParams(
					DensityUtil.dp2px(context, 20), DensityUtil.dp2px(context, 20));
			linearparams.setMargins(DensityUtil.dp2px(context, 3), 0, DensityUtil.dp2px(context, 3), 0);
			
		
			final CheckBox view = new CheckBox(context);
			view.setBackgroundResource(R.drawable.btn_star);
			// The plain tag holds the 1-based position as an Integer, which is what
			// findViewWithTag(a) in the click loops matches against.
			view.setTag(i);
			view.setTag(R.id.tag_second, ser_type);
			view.setTag(R.id.tag_three, three_type);
			// A transparent button drawable hides the default check mark, so the btn_star
			// background is the only visible image of the box.
			view.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			view.setChecked(false);
			linearparams.gravity = Gravity.CENTER_VERTICAL;
			linearlayout.addView(view, linearparams);
			
			this.addView(linearlayout, linearparams1);
			
			
			
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					CompoundButton cbutton = (CompoundButton) v;
					int tag = Integer.valueOf(cbutton.getTag().toString());
					// The CheckBox has already toggled itself when onClick runs, so isChecked()
					// tells which way the tap went.
					if(cbutton.isChecked()){
						// Tap on an unchecked star fills every star up to and including it, clears
						// the rest, and reports tag; e.g. with stars 1..5, tapping star 3 checks
						// 1-3, clears 4-5 and reports 3.
						for (int a = 1; a < count; a++) {
							CheckBox checkbox1 = (CheckBox) EvaluateLinear.this.findViewWithTag(a);
							if(a <= tag){
								checkbox1.setChecked(true);
							}else {
								checkbox1.setChecked(false);
							}
						}
						if(listener != null){
							listener.OnEvaluateClickListener(cbutton, tag);
						}
					}else {
						
						// Tap on a checked star clears it and every star after it, refills the
						// ones before, and reports tag - 1; e.g. tapping a checked star 3 leaves
						// 1-2 checked and reports 2.
						for (int a = tag; a < count; a++) {
							CheckBox checkbox1 = (CheckBox) EvaluateLinear.this.findViewWithTag(a);
							checkbox1.setChecked(false);
							
						}
						for (int a = 1; a < tag; a++) {
							CheckBox checkbox2 =  (CheckBox) EvaluateLinear.this.findViewWithTag(a);
							checkbox2.setChecked(true);
						}
						
						if(listener != null){
							listener.OnEvaluateClickListener(cbutton, tag-1);
						}
						
					}
					
					
					
				}
			});
			
		}
	}
	
	
   
   
   
   
	/**
	 * Same as the overload above but without the keyed type tags: a label plus count - 1 tappable
	 * stars tagged 1..count-1, with identical fill and report rules.
	 */
	private void setView(String desc) {
		
		TextView textview = new TextView(context);
		textview.setTextColor(getResources().getColor(R.color.gray));
		textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_l));
		textview.setText(desc);
		
		LinearLayout.LayoutParams linearparams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearparams2.setMargins(DensityUtil.dp2px(context, 20), 0, DensityUtil.dp2px(context, 10), 0);
		linearparams2.gravity = Gravity.CENTER_VERTICAL;
		
		this.addView(textview, linearparams2);
		
		
		for (int i = 1; i < count; i++) {
			LinearLayout linearlayout = new LinearLayout(context);
			linearlayout.setOrientation(LinearLayout.VERTICAL);
			linearlayout.setGravity(Gravity.CENTER);
			
			
			LinearLayout.LayoutParams linearparams1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linearparams1.setMargins(DensityUtil.dp2px(context, 1), 0, DensityUtil.dp2px(context, 1), 0);
			linearparams1.gravity = Gravity.CENTER_VERTICAL;
			
			LinearLayout.LayoutParams linearparams = new LinearLayout.LayoutParams(
					DensityUtil.dp2px(context, 20), DensityUtil.dp2px(context, 20));
			linearparams.setMargins(DensityUtil.dp2px(context, 3), 0, DensityUtil.dp2px(context, 3), 0);
			
			final CheckBox view = new CheckBox(context);
			view.setBackgroundResource(R.drawable.btn_star);
			view.setTag(i);
			view.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			view.setChecked(false);
			linearparams.gravity = Gravity.CENTER_VERTICAL;
			linearlayout.addView(view, linearparams);
			
			this.addView(linearlayout, linearparams1);
			
			
			
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					CompoundButton cbutton = (CompoundButton) v;
					int tag = Integer.valueOf(cbutton.getTag().toString());
					if(cbutton.isChecked()){
						for (int a = 1; a < count; a++) {
							CheckBox checkbox1 = (CheckBox) EvaluateLinear.this.findViewWithTag(a);
							if(a <= tag){
								checkbox1.setChecked(true);
							}else {
								checkbox1.setChecked(false);
							}
						}
						if(listener != null){
							listener.OnEvaluateClickListener(cbutton, tag);
						}
					}else {
						
						for (int a = tag; a < count; a++) {
							CheckBox checkbox1 = (CheckBox) EvaluateLinear.this.findViewWithTag(a);
							checkbox1.setChecked(false);
							
						}
						for (int a = 1; a < tag; a++) {
							CheckBox checkbox2 =  (CheckBox) EvaluateLinear.this.findViewWithTag(a);
							checkbox2.setChecked(true);
						}
						
						if(listener != null){
							listener.OnEvaluateClickListener(cbutton, tag-1);
						}
						
					}
					
					
					
				}
			});
			
		}
		
	}

	
	
	/**
	 * Builds count stars with no label. When isEnable is false they are disabled and get no
	 * listener, so taps cannot change them.
	 */
	private void setView() {

		// stars are tagged 1..count here
		for (int i = 1; i < count+1; i++) {
			LinearLayout linearlayout = new LinearLayout(context);
			linearlayout.setOrientation(LinearLayout.VERTICAL);
			linearlayout.setGravity(Gravity.CENTER);
			
			
			LinearLayout.LayoutParams linearparams1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linearparams1.setMargins(DensityUtil.dp2px(context, 1), 0, DensityUtil.dp2px(context, 1), 0);
			linearparams1.gravity = Gravity.CENTER_VERTICAL;
			
			LinearLayout.LayoutParams linearparams = new LinearLayout.LayoutParams(
					DensityUtil.dp2px(context, 20), DensityUtil.dp2px(context, 20));
			linearparams.setMargins(DensityUtil.dp2px(context, 3), 0, DensityUtil.dp2px(context, 3), 0);
			
			final CheckBox view = new CheckBox(context);
			view.setBackgroundResource(R.drawable.btn_star);
			view.setTag(i);
			view.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			view.setChecked(false);
			linearparams.gravity = Gravity.CENTER_VERTICAL;
			linearlayout.addView(view, linearparams);
			
			this.addView(linearlayout, linearparams1);
			
			if(isEnable){
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						CompoundButton cbutton = (CompoundButton) v;
						int tag = Integer.valueOf(cbutton.getTag().toString());
						if(cbutton.isChecked()){
							// Same fill and report rules as setView(desc), but the range is
							// 1..count because tags here go up to count.
							for (int a = 1; a < count+1; a++) {
								CheckBox checkbox1 = (CheckBox) EvaluateLinear.this.findViewWithTag(a);
								if(a <= tag){
									checkbox1.setChecked(true);
								}else {
									checkbox1.setChecked(false);
								}
							}
							if(listener != null){
								listener.OnEvaluateClickListener(cbutton, tag);
							}
						}else {
							
							for (int a = tag; a < count+1; a++) {
								CheckBox checkbox1 = (CheckBox) EvaluateLinear.this.findViewWithTag(a);
								checkbox1.setChecked(false);
								
							}
							for (int a = 1; a < tag; a++) {
								CheckBox checkbox2 =  (CheckBox) EvaluateLinear.this.findViewWithTag(a);
								checkbox2.setChecked(true);
							}
							
							if(listener != null){
								listener.OnEvaluateClickListener(cbutton, tag-1);
							}
							
						}
						
						
						
					}
				});
			}else {
				view.setEnabled(false);
			}
			
		}
		
	}
	
	
	

	
	
	/**
	 * Draws the label, then star_count positions with 0-based tags, filled where the index is
	 * below star. The check boxes stay tappable only if a listener was already set when this runs.
	 */
	private void setView4Show(String desc,double star,final int star_count) {
		
		TextView textview = new TextView(context);
		textview.setTextColor(getResources().getColor(R.color.gray));
		textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_l));
		textview.setText(desc);
		
		LinearLayout.LayoutParams linearparams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		//修改desc 与星级评分之间的距离
		linearparams2.setMargins(DensityUtil.dp2px(context, 20), 0, DensityUtil.dp2px(context, 0), 0);
		linearparams2.gravity = Gravity.CENTER_VERTICAL;
		
		this.addView(textview, linearparams2);
		
		for (int i = 0; i < star_count; i++) {
			LinearLayout linearlayout = new LinearLayout(context);
			linearlayout.setOrientation(LinearLayout.VERTICAL);
			linearlayout.setGravity(Gravity.CENTER);

			LinearLayout.LayoutParams linearparams1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linearparams1.setMargins(DensityUtil.dp2px(context, 1), 0, DensityUtil.dp2px(context, 1), 0);
			linearparams1.gravity = Gravity.CENTER_VERTICAL;
			
			// A score of exactly 0.5 replaces the whole row: one half image and four gray ones are
			// added straight to this layout and the loop stops, so five images appear for any
			// star_count above 0.
			if(star == 0.5){
				ImageView view = new ImageView(context);
				view.setBackgroundResource(R.mipmap.half);
				LinearLayout.LayoutParams linearparams = new LinearLayout.LayoutParams(
						DensityUtil.dp2px(context, 20), DensityUtil.dp2px(context, 20));
				linearparams.setMargins(DensityUtil.dp2px(context, 1), 0, DensityUtil.dp2px(context, 1), 0);
				linearparams.gravity = Gravity.CENTER_VERTICAL;
				this.addView(view, linearparams);
				
				view = new ImageView(context);
				view.setBackgroundResource(R.mipmap.star_gray);
				this.addView(view, linearparams);
				view = new ImageView(context);
				view.setBackgroundResource(R.mipmap.star_gray);
				this.addView(view, linearparams);
				view = new ImageView(context);
				view.setBackgroundResource(R.mipmap.star_gray);
				this.addView(view, linearparams);
				view = new ImageView(context);
				view.setBackgroundResource(R.mipmap.star_gray);
				this.addView(view, linearparams);
				
				break;
			}else {
			   
				LinearLayout.LayoutParams linearparams = new LinearLayout.LayoutParams(
						DensityUtil.dp2px(context, 20), DensityUtil.dp2px(context, 20));
				//修改星星 评分之间的距离
				linearparams.setMargins(DensityUtil.dp2px(context, 0), 0, DensityUtil.dp2px(context, 6), 0);
				final CheckBox view = new CheckBox(context);
				view.setBackgroundResource(R.drawable.btn_star);
				view.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
				view.setTag(i);
				
				// Index i is filled when i < star; e.g. star 3.5 with star_count 5 fills indices
				// 0-3 and leaves 4 empty.
				if(i < star){
					view.setChecked(true);
				}else {
					view.setChecked(false);
				}
				
				if(listener == null){
					view.setEnabled(false);
				}
				linearparams.gravity = Gravity.CENTER_VERTICAL;
				
				// Picks the index holding the half: with star 3.5 and i 3, 3.5 % 3 is 0.5 and
				// (int)3.5 is 3, so index 3 shows the half image. For i 0 the double remainder is
				// NaN, which never equals 0.5, so index 0 is never a half.
				if(star%i == 0.5 && (int)star == i){
					ImageView imageview = new ImageView(context);
					imageview.setBackgroundResource(R.mipmap.half);
					LinearLayout.LayoutParams linearparams3 = new LinearLayout.LayoutParams(
							DensityUtil.dp2px(context, 20), DensityUtil.dp2px(context, 20));
					linearparams3.gravity = Gravity.CENTER_VERTICAL;
					this.addView(imageview, linearparams3);
					// The hidden box is still added, so findViewWithTag in the click loops finds a
					// view for this index; the half image itself is never updated by taps.
					view.setVisibility(View.GONE);
					this.addView(view);
					
				}else {
					linearlayout.addView(view, linearparams);
					this.addView(linearlayout, linearparams1);
				}
				
				
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						CompoundButton cbutton = (CompoundButton) v;
						int tag = Integer.valueOf(cbutton.getTag().toString());
						// Same fill and report rules as the editable renderers but 0-based, and
						// index 0 ends up checked in both branches, so at least one star always
						// stays filled.
						if(cbutton.isChecked()){
							for (int a = 0; a < star_count; a++) {
								CheckBox checkbox1 = (CheckBox) EvaluateLinear.this.findViewWithTag(a);
								if(a <= tag){
									checkbox1.setChecked(true);
								}else if(a == 0){
									checkbox1.setChecked(true);
								}else 
								{
									checkbox1.setChecked(false);
								}
							}
							if(listener != null){
								listener.OnEvaluateClickListener(cbutton, tag);
							}
						}else {
							
							for (int a = tag; a < star_count; a++) {
								CheckBox checkbox1 = (CheckBox) EvaluateLinear.this.findViewWithTag(a);
								
								if(a == 0){
									checkbox1.setChecked(true);
								}else {
									checkbox1.setChecked(false);
								}
								
							}
							for (int a = 0; a < tag; a++) {
								CheckBox checkbox2 =  (CheckBox) EvaluateLinear.this.findViewWithTag(a);
								checkbox2.setChecked(true);
							}
							
							if(listener != null){
								listener.OnEvaluateClickListener(cbutton, tag-1);
							}
							
						}
						
						
						
					}
				});
				
				
			}
			
			
		}
		
	}

	
	
	
	
	
	
	/**
	 * Read-only variant without the label: boxes get no tag and are disabled, with the same 0.5
	 * and half-star rules. At the half index only the image is added, not the box.
	 */
	private void setView4Show(double star,int star_count) {

		for (int i = 0; i < star_count; i++) {
			LinearLayout linearlayout = new LinearLayout(context);
			linearlayout.setOrientation(LinearLayout.VERTICAL);
			linearlayout.setGravity(Gravity.CENTER);

			LinearLayout.LayoutParams linearparams1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linearparams1.setMargins(DensityUtil.dp2px(context, 1), 0, DensityUtil.dp2px(context, 1), 0);
			linearparams1.gravity = Gravity.CENTER_VERTICAL;
			
			if(star == 0.5){
				ImageView view = new ImageView(context);
				view.setBackgroundResource(R.mipmap.half);
				LinearLayout.LayoutParams linearparams = new LinearLayout.LayoutParams(
						DensityUtil.dp2px(context, 20), DensityUtil.dp2px(context, 20));
				linearparams.setMargins(DensityUtil.dp2px(context, 1), 0, DensityUtil.dp2px(context, 1), 0);
				linearparams.gravity = Gravity.CENTER_VERTICAL;
				this.addView(view, linearparams);
				
				view = new ImageView(context);
				view.setBackgroundResource(R.mipmap.star_gray);
				this.addView(view, linearparams);
				view = new ImageView(context);
				view.setBackgroundResource(R.mipmap.star_gray);
				this.addView(view, linearparams);
				view = new ImageView(context);
				view.setBackgroundResource(R.mipmap.star_gray);
				this.addView(view, linearparams);
				view = new ImageView(context);
				view.setBackgroundResource(R.mipmap.star_gray);
				this.addView(view, linearparams);
				
				break;
			}else {
			   
				LinearLayout.LayoutParams linearparams = new LinearLayout.LayoutParams(
						DensityUtil.dp2px(context, 20), DensityUtil.dp2px(context, 20));
				linearparams.setMargins(DensityUtil.dp2px(context, 3), 0, DensityUtil.dp2px(context, 3), 0);
				
				final CheckBox view = new CheckBox(context);
				view.setBackgroundResource(R.drawable.btn_star);
				view.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
				if(i < star){
					view.setChecked(true);
				}else {
					view.setChecked(false);
				}
				view.setEnabled(false);
				linearparams.gravity = Gravity.CENTER_VERTICAL;
				
				if(star%i == 0.5 && (int)star == i){
					ImageView imageview = new ImageView(context);
					imageview.setBackgroundResource(R.mipmap.half);
					LinearLayout.LayoutParams linearparams3 = new LinearLayout.LayoutParams(
							DensityUtil.dp2px(context, 20), DensityUtil.dp2px(context, 20));
					linearparams3.gravity = Gravity.CENTER_VERTICAL;
					this.addView(imageview, linearparams3);
					
				}else {
					linearlayout.addView(view, linearparams);
					this.addView(linearlayout, linearparams1);
				}
				
				
				
				
			}
			
			
		}
		
	}

	
	
	
	

	public interface Rank_Adapter {

		public int getCount();

		public View getView(int position, View view);
	}

	public interface OnItemClickListener {

		public void onItemClickListener(View view, int position);
	}
	
	/**
	 * Receives the tapped star and a value: in the 1-based renderers this is the number of filled
	 * stars; in setView4Show it is the tag or tag - 1 of the tapped index.
	 */
	public static interface OnEvaluateClickListener{
		
		public void OnEvaluateClickListener(View view,int position);
	}
	
	/**
	 * Stores the callback used by every star click handler. setView4Show(desc...) also checks it
	 * while building, so it must be set before setData for those stars to be enabled.
	 */
	public void setOnItemClickListener(EvaluateLinear.OnEvaluateClickListener listener){
		this.listener = listener;
	}

}
