/*
 * Shows up to maxPic pictures as a grid of square cells, maxSize per row, followed by an add
 * button. Child 0 is the add button, and picture n, counted from 1, is a FrameLayout with view id
 * n and child index n that holds an image and a delete button with the same id. Cells are placed
 * by RelativeLayout rules that refer to these ids, so each addition or removal recomputes them
 * through lpView and addBtnLp. Clicks are passed to OnWkImageViewListListener with zero-based
 * picture indexes.
 */
package com.norreza.epwk_lib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.util.DensityUtil;
import com.norreza.epwk_lib.util.GlideImageLoad;

import java.util.ArrayList;

public class WkImageViewList extends RelativeLayout implements View.OnClickListener {
    /**
     * Parallel lists in which position i holds the frame, image and delete button of the picture
     * whose id is i + 1.
     */
    private ArrayList<FrameLayout> frameList;
    private ArrayList<Button> delBtnList;
    private Button addBtn;
    private ArrayList<SquareWidthImageView> imageViewList;
    private Context context;
    private boolean canEdit = false;
    private int maxSize = 5;// 最大size列数
    private int maxPic = 5;// 最大图片展示数
    private int addDrawableResources = 0;
    private int rightMargin = 0;
    private int topMargin = 0;
    /**
     * Side of one square cell in pixels, 0 until the first measure with a usable width.
     */
    private int widthAnHeight = 0;
    private int otherTopMargin = 0;
    private OnWkImageViewListListener listener;
    
    private OnClickListener delClickListener = new OnClickListener() {
	
	@Override
	public void onClick(View v) {
	    if(listener!=null){
		// A delete button's id equals its picture's child index, since the add button is child 0,
		// so this fetches the enclosing frame, whose tag is the picture URL.
		FrameLayout f = (FrameLayout) getChildAt(v.getId());
		listener.delImageClick(v,(String) f.getTag(),v.getId()-1);
	    }
	}
    };
    
    private OnClickListener picClickListener = new OnClickListener() {

	@Override
	public void onClick(View v) {
	    if(listener != null){
		listener.imageClick((SquareWidthImageView) v,v.getId()-1);
	    }
	}
    };

    public WkImageViewList(Context context) {
	this(context, null);
    }

    public WkImageViewList(Context context, AttributeSet attrs) {
	this(context, attrs, 0);
    }

    public WkImageViewList(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	init(context);
    }

    private void init(Context context) {
	this.context = context;
	delBtnList = new ArrayList<Button>();
	frameList  = new ArrayList<FrameLayout>();
	imageViewList = new ArrayList<SquareWidthImageView>();
	addDrawableResources = R.drawable.selector_add_photo;
	rightMargin = DensityUtil.dp2px(context, 5);
	topMargin = DensityUtil.dp2px(context, 5);
	otherTopMargin = DensityUtil.dp2px(context, 10);
	// Must run after addDrawableResources is set, since the button takes its background from it.
	createAddBtn();
    }
    
    public void setOnWkImageViewListListener(OnWkImageViewListListener listener){
	this.listener = listener;
    }

    public void setCanEdit() {
	canEdit = true;
	changeEdit(canEdit);
    }
    
    public int getCount(){
	// Subtracts the add button, so only pictures are counted.
	return getChildCount()-1;
    }
    
    /**
     * index is zero-based, and later pictures move down one id, so with ids 1, 2 and 3, removing
     * index 0 leaves the former 2 and 3 as 1 and 2.
     */
    public void removePic(int index){
    	// child 0 is the add button, so pictures start at child index 1
    	int viewindex = index + 1;
    	removeViewAt(viewindex);
    	int framelist = frameList.size();
    	// The lists still hold the removed picture at viewindex - 1 here, so starting at viewindex
    	// renumbers only the pictures after it.
    	for (int i = viewindex; i < framelist; i++) {
    		FrameLayout view = frameList.get(i);
    		view.setId(view.getId()-1);
    		SquareWidthImageView image = imageViewList.get(i);
    		image.setId(image.getId()-1);
    		Button b = delBtnList.get(i);
    		b.setId(b.getId()-1);
		}
    	try {
    		// Failures, such as a drawable that is not a BitmapDrawable, are ignored.
    		BitmapDrawable bd = (BitmapDrawable) imageViewList.get(viewindex-1).getDrawable(); 
    		bd.getBitmap().recycle();  
		} catch (Exception ieo) {
		}
		

    	
    	frameList.remove(viewindex-1);
    	imageViewList.remove(viewindex-1);
    	delBtnList.remove(viewindex-1);
    	int size = frameList.size();
    	for (int i = 0; i < size; i++) {
    		FrameLayout view = frameList.get(i);
    		int ii = view.getId();
    		// Rules refer to ids, so every frame is repositioned after renumbering.
    		lpView(ii, ii-1, view);
		}
    	addBtnLp();
    }

    public void setImgUrls(ArrayList<String> urls) {
	// Appends to the pictures already shown, and a null list changes nothing.
	if (urls != null) {
	    int size = urls.size();
	    for (int i = 0; i < size; i++) {
		int viewSize = getChildCount() - 1;
		FrameLayout fl = creatChildView(viewSize + 1, viewSize);
		fl.setTag(urls.get(i));
		SquareWidthImageView image = (SquareWidthImageView) fl.getChildAt(0);
		GlideImageLoad.loadDefault(context, urls.get(i), image);
	    }
	    addBtnLp();
	}
    }
    
    public void setMaxSize(int size){
	maxSize = size;
    }
    
    public void setMaxPic(int size){
	maxPic  = size;
    }
    
    public int getItemWidth(){
	// Returns the add button's size, which is 0 until the view has been laid out.
	return getChildAt(0).getWidth();
    }
    
    public int getItemHeight(){
	return getChildAt(0).getHeight();
    }
    
    public void addImgUrl(String url){
	int viewSize = getChildCount() - 1;
	FrameLayout fl = creatChildView(viewSize + 1, viewSize);
	fl.setTag(url);
	SquareWidthImageView image = (SquareWidthImageView) fl.getChildAt(0);
	GlideImageLoad.loadDefault(context, url, image);
	addBtnLp();
    }
    
    public void setBitmap(Bitmap bitmap,String url){
	int viewSize = getChildCount() - 1;
	FrameLayout fl = creatChildView(viewSize + 1, viewSize);
	fl.setTag(url);
	SquareWidthImageView image = (SquareWidthImageView) fl.getChildAt(0);
	image.setImageBitmap(bitmap);
	addBtnLp();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	int width = MeasureSpec.getSize(widthMeasureSpec);
	// The cell size is computed once: width 1080px, rightMargin 15px and maxSize 5 give (1080 -
	// 60) / 5 = 204px. Cells created before this had size 0, so they are placed again here, and a
	// later setMaxSize does not change the size.
	if (widthAnHeight <= 0) {
	    widthAnHeight = (width - (rightMargin * (maxSize - 1))) / maxSize;
	    if(widthAnHeight > 0){
		int size = frameList.size();
		for (int i = 0; i < size; i++) {
		    FrameLayout view = frameList.get(i);
		    int ii = view.getId();
		    lpView(ii, ii-1, view);
		}
		addBtnLp();
	    }
	}
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void changeEdit(boolean b) {
	if (b) {
	    addBtn.setVisibility(VISIBLE);
	    int size = delBtnList.size();
	    for (int i = 0; i < size; i++) {
		delBtnList.get(i).setVisibility(VISIBLE);
	    }
	} else {
	    addBtn.setVisibility(GONE);
	    int size = delBtnList.size();
	    for (int i = 0; i < size; i++) {
		delBtnList.get(i).setVisibility(INVISIBLE);
	    }
	}
    }

    private void createAddBtn() {
	addBtn = new Button(context);
	addBtn.setId(R.id.imageviewlist);
	addBtn.setBackgroundResource(addDrawableResources);
	addBtn.setOnClickListener(this);
	addView(addBtn);
    }

    private void addBtnLp() {
	int childCount = getChildCount() - 1;
	// With maxSize 5 and n pictures, the button goes to row n / 5 and column n % 5, so 5 pictures
	// give row 1, column 0, a new row below picture 5.
	int rowCount = childCount/maxSize;
	int huoshu = childCount%maxSize;
	// The button is otherTopMargin smaller than a cell so it matches an image, which sits inside
	// its frame with that top and right margin.
	LayoutParams lp = new LayoutParams(widthAnHeight-otherTopMargin, widthAnHeight-otherTopMargin);
	if(huoshu == 0 && rowCount>0){
	    lp.addRule(RelativeLayout.BELOW, childCount);
	    lp.topMargin = topMargin + otherTopMargin;
	}else{
	    if(rowCount>0){
		// For 7 pictures this is picture 3, the one directly above slot 8.
		lp.addRule(RelativeLayout.BELOW, childCount + 1 - maxSize);
		lp.topMargin = topMargin + otherTopMargin;
	    }else{
		lp.topMargin = DensityUtil.dp2px(context, 10);
	    }
	    lp.addRule(RelativeLayout.RIGHT_OF,childCount);
	}
	addBtn.setLayoutParams(lp);
	
	if (childCount >= maxPic) {
		addBtn.setVisibility(GONE);
	} else {
		addBtn.setVisibility(VISIBLE);
	}
    }
    
    private FrameLayout creatChildView(int viewId, int lastId) {
	FrameLayout fl = new FrameLayout(context);
	fl.setId(viewId);
	addView(fl);
	addImageView(context, fl, viewId);
	addButton(context, fl, viewId);
	lpView(viewId, lastId, fl);
	frameList.add(fl);
	return fl;
    }
    
    private void lpView(int viewId,int lastId,FrameLayout fl){
	LayoutParams layoutParams = new LayoutParams(widthAnHeight, widthAnHeight);
	layoutParams.rightMargin = rightMargin;
	// lastId is the zero-based slot: slot 6 with maxSize 5 goes right of picture 6 and below
	// picture 2, while slot 0 gets no rules and sits at the top left.
	if (lastId > 0){
		int rowCount = lastId/maxSize;
		int huoshu = lastId%maxSize;
		if(huoshu > 0){
			layoutParams.addRule(RelativeLayout.RIGHT_OF, viewId - 1);
		}
		if(rowCount > 0){
			layoutParams.addRule(RelativeLayout.BELOW, viewId - maxSize);
			layoutParams.topMargin = topMargin;
		}
	}
	fl.setLayoutParams(layoutParams);
    }

    private void addImageView(Context context, FrameLayout fl, int id) {
	FrameLayout.LayoutParams fl_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	fl_lp.topMargin = otherTopMargin;
	fl_lp.rightMargin = otherTopMargin;
	SquareWidthImageView imageView = new SquareWidthImageView(context);
	imageView.setClickable(true);
	imageView.setOnClickListener(picClickListener);
	imageView.setId(id);
	imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	// The image goes in at index 0 so the delete button added next is drawn over its top-right
	// corner.
	fl.addView(imageView, 0, fl_lp);
	imageViewList.add(imageView);
    }

    private void addButton(Context context, FrameLayout fl, int id) {
	Button delbu = new Button(context);
	delbu.setBackgroundResource(R.mipmap.delete);
	delbu.setId(id);
	delbu.setOnClickListener(delClickListener);
	FrameLayout.LayoutParams fl_lp_bu = new FrameLayout.LayoutParams(DensityUtil.dp2px(context, 20), DensityUtil.dp2px(context, 20));
	fl_lp_bu.gravity = Gravity.TOP | Gravity.RIGHT;
	fl.addView(delbu, 1, fl_lp_bu);
	// New pictures follow the current canEdit state, and INVISIBLE keeps the delete button's space
	// while editing is off.
	if (canEdit) {
	    delbu.setVisibility(VISIBLE);
	} else {
	    delbu.setVisibility(INVISIBLE);
	}
	delBtnList.add(delbu);
    }

    @Override
    public void onClick(View v) {
	int id = v.getId();
	if (id == R.id.imageviewlist && listener!=null) {
	    listener.addImage();
	}
    }
    public interface OnWkImageViewListListener{
	public void addImage();
	public void imageClick(SquareWidthImageView view,int index);
	public void delImageClick(View v,String url,int index);
    }
}
