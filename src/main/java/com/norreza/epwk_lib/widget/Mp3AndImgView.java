/*
 * Lays out a list of file paths or URLs as a grid of tappable thumbnails, five to a horizontal
 * row, each optionally captioned with a file name. setData and notifyDataSetChanged clear the
 * children and rebuild them through setView, which asks getImageView for a picture chosen by file
 * extension. Every thumbnail carries two tags, a type code and its list position. onClick and
 * onLongClick hand those tags to the OnImageViewClick listener registered with setLinstener.
 */
package com.norreza.epwk_lib.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.util.DensityUtil;
import com.norreza.epwk_lib.util.DeviceUtil;
import com.norreza.epwk_lib.util.GlideImageLoad;

import java.util.ArrayList;

public class Mp3AndImgView extends LinearLayout implements View.OnClickListener,
		View.OnLongClickListener{
	public static final int ADD = 100;
	/**
	 * Type code stored in tag_first for entries ending in mp3; every other entry gets 0 there.
	 */
	public static final int MP3 = 101;
	private int olds = -1;
	private int news = -1;
	private OnImageViewClick linstener;
	private int width;
	
	private LinearLayout lnLayout = null;
	/**
	 * 文字上下间距
	 */
	private int otherTopMargin = 0;
	/**
	 * 文字左右边距
	 */
	private int otherRightMargin = 0;

	private Context context;

	private LinearLayout layoutItem=null;
	private int show;
	
	/**
	 * Captions matched to the URL list by index; when set, it needs at least as many entries as
	 * the URL list, since setView calls filename.get(i) for every URL.
	 */
	private ArrayList<String> filename;
	

	public Mp3AndImgView(Context context) {
		super(context);
		init(context);
	}

	public Mp3AndImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("NewApi")
	public Mp3AndImgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void show(int i) {
		this.show = i;
	}

	private void init(Context context) {
		this.context = context;
		
		this.setOrientation(LinearLayout.VERTICAL);
		
		otherTopMargin = DensityUtil.dp2px(context, 15.0F);
		otherRightMargin = DensityUtil.dp2px(context, 10.0F);
	}

	/**
	 * onClick calls this listener with no null check, so it has to be set before any thumbnail can
	 * be tapped.
	 */
	public void setLinstener(OnImageViewClick linstener,int width) {
		this.linstener = linstener;
		this.width=width;
	}

	public void setData(ArrayList<String> urlString) {
		notifyDataSetChanged(urlString);
	}
	
	/**
	 * Names are stored before the rebuild so setView sees them; the one-argument overload keeps
	 * whatever names were set earlier.
	 */
	public void setData(ArrayList<String> urlString,ArrayList<String> names) {
		this.filename=names;
		notifyDataSetChanged(urlString);
	}
	
	

	public void notifyDataSetChanged(ArrayList<String> urlString) {
		// Children are cleared even for a null list, so passing null leaves the view empty.
		removeAllViews();
		if (urlString != null) {
			setView(urlString);
		}
	}

	private void setView(ArrayList<String> urlString) {
		removeAllViews();
		LinearLayout.LayoutParams tets=new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		int size = urlString.size();
		int width = this.width;
		
		// five items per row, six 15dp gaps across the window width
		int itemWidth = (DeviceUtil.getWindowWidth((Activity) context)
				- DensityUtil.dp2px(context, 15.0F) * 6) / 5;
		
		// One params object is shared by the first four images; each later image gets its own copy.
		LayoutParams params = new LayoutParams(
				itemWidth + 12,itemWidth + 12);
		// Example: on a 1080px-wide window at density 3, 15dp is 45px, so itemWidth = (1080 - 270)
		// / 5 = 162 and each image box is 174 by 174 px. The context must be an Activity for the
		// window width lookup.
		params.topMargin = otherRightMargin
				+ DensityUtil.dp2px(context, 5.0F);
		params.rightMargin = otherRightMargin - DensityUtil.dp2px(context, 2.0F);
		params.leftMargin = DensityUtil.dp2px(context, 3.0F);
		params.gravity=Gravity.CENTER_HORIZONTAL;
		params.bottomMargin = otherTopMargin
				+ DensityUtil.dp2px(context, 5.0F);
		
		// Caption params are shared by every caption; the negative top margin pulls the text up by
		// 10dp into the image's bottom margin.
		LinearLayout.LayoutParams TextParams = new LinearLayout.LayoutParams(
				itemWidth - 5, LayoutParams.WRAP_CONTENT);
		TextParams.gravity=Gravity.CENTER_HORIZONTAL;
		TextParams.rightMargin = otherRightMargin
				- DensityUtil.dp2px(context, 2.0F);
		TextParams.topMargin = -otherRightMargin;
		TextParams.leftMargin = DensityUtil.dp2px(context, 2.0F);
		TextParams.bottomMargin=30;
		for (int i = 0; i < size; i++) {
				if(i > 3){
					// The MarginLayoutParams copy keeps size and margins but not gravity, so
					// gravity is set again. Copying also leaves the params already attached to
					// earlier items untouched while the side margins change to 2dp.
					params = new LayoutParams((MarginLayoutParams) params);
					params.gravity = Gravity.CENTER_HORIZONTAL;
					params.rightMargin = DensityUtil.dp2px(context, 2.0F);
					params.leftMargin = DensityUtil.dp2px(context, 2.0F);
				}
				
				// Every fifth index starts a new row added to this view: with 7 entries, indices 0
				// to 4 fill row one and 5 to 6 row two. The else branch appends to the lnLayout
				// created at the last row start.
				if(i % 5 == 0){
					lnLayout = new LinearLayout(context);
					lnLayout.setOrientation(LinearLayout.HORIZONTAL);
					
					//建立一个layout放置 图片和文字  layoutItem
					
					layoutItem = new LinearLayout(context);
					layoutItem.setOrientation(LinearLayout.VERTICAL);
					layoutItem.addView(getImageView(urlString.get(i),i), params);
					
					if(filename != null){
						layoutItem.addView(getTextView(filename.get(i),itemWidth), TextParams);
					}
					
					lnLayout.addView(layoutItem, tets);
					addView(lnLayout, tets);
					
				}else{
					
					layoutItem = new LinearLayout(context);
					layoutItem.setOrientation(LinearLayout.VERTICAL);
					layoutItem.addView(getImageView(urlString.get(i),i), params);
					if(filename != null){
						layoutItem.addView(getTextView(filename.get(i),itemWidth), TextParams);
					}

					lnLayout.addView(layoutItem, tets);
				}
		}
	}

	/**
	 * Captions are one line at 8sp, cut with an ellipsis past the item width.
	 */
	private TextView getTextView(String string,int maxwidth) {
		TextView textview = new TextView(context);
		textview.setGravity(Gravity.CENTER_HORIZONTAL);
		textview.setText(string);
		textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
		textview.setSingleLine(true);
		textview.setEllipsize(TextUtils.TruncateAt.END); 
		textview.setMaxWidth(maxwidth); 
		textview.setPadding(9, 0, 0, 0);
		return textview;
	}
	
	/**
	 * Picks the picture by extension, tested in order: mp3 gets the playing icon and type MP3,
	 * office and text documents the doc background, archives the rar background, image extensions
	 * load through GlideImageLoad, and anything else the other background. Image entries alone get
	 * no long-click handler. Matching is case-sensitive apart from .JPG, so photo.PNG falls
	 * through to the other icon.
	 */
	private ImageView getImageView(String s,int position) {
		
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setOnClickListener(this);
		//如果是mp3文件
		if(s.endsWith("mp3")){
			image.setTag(R.id.tag_first, MP3);
			image.setTag(R.id.tag_second, position);
			image.setImageResource(R.mipmap.playing);
			image.setOnLongClickListener(this);
		}
		//如果是别的文档
		else if(s.endsWith(".doc") || s.endsWith(".docx") || s.endsWith(".xls") 
				|| s.endsWith(".ppt") || s.endsWith(".wps") || s.endsWith(".txt") 
				|| s.endsWith(".xlsx") || s.endsWith(".pptx") || s.endsWith(".pdf"))
				{
			
			image.setOnLongClickListener(this);
			image.setTag(R.id.tag_first, 0);
			image.setTag(R.id.tag_second, position);
			image.setBackgroundResource(R.mipmap.doc);
			}
		//压缩
		else if(s.endsWith(".rar") || s.endsWith(".7z") || s.endsWith(".zip")){

			image.setTag(R.id.tag_first, 0);
			image.setTag(R.id.tag_second, position);
			image.setBackgroundResource(R.mipmap.rar);
			image.setOnLongClickListener(this);
		}
		//图片
		else if(s.endsWith(".JPG") || s.endsWith(".jpg") || s.endsWith(".jpeg") || s.endsWith(".gif") ||
				s.endsWith(".png") ||  s.endsWith(".bmp") || s.endsWith(".cdr") ){
			image.setTag(R.id.tag_first, 0);
			image.setTag(R.id.tag_second, position);
			GlideImageLoad.loadDefault(context, s, image);
		}

		else{
			image.setTag(R.id.tag_first, 0);
			image.setTag(R.id.tag_second, position);
			image.setBackgroundResource(R.mipmap.other);
			
			image.setOnLongClickListener(this);
		}
		
		return image;
	}

	public interface OnImageViewClick {
		
		public void onImageViewClick(View view, int urlType, int position);
		public void onImageViewLongClick(View view, int urlType, int position);
	}

	@Override
	public void onClick(View v) {
		linstener.onImageViewClick(v, (Integer) v.getTag(R.id.tag_first),
				(Integer) v.getTag(R.id.tag_second));

	}

	/**
	 * Resets the text colour of the view tagged with olds; nothing happens while olds is -1.
	 */
	public void clean() {
		if (olds > -1) {
			TextView getold = (TextView) this.findViewWithTag(olds);
			getold.setTextColor(context.getResources().getColor(R.color.album_list_text_color));
		}

	}

	@Override
	public boolean onLongClick(View v) {
		if(linstener != null){
			linstener.onImageViewLongClick(v, (Integer) v.getTag(R.id.tag_first),
					(Integer) v.getTag(R.id.tag_second));
			return true;
		}
		return false;
	}

	
	
}
