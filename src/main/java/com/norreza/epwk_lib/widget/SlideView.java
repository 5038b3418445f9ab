/*
 * A ViewPager that turns through image pages on its own every SLIDE_INTERVAL milliseconds. play()
 * schedules a Timer task that only posts message 0. The Handler then moves to the next page on its
 * own thread, wrapping to the first after the last. stop() cancels the timer. Detaching from the
 * window stops play and remembers whether it was running, so reattaching resumes. An inner adapter
 * builds one clickable page per ImageData and reports clicks and counts to a
 * SlideViewItemClickListener.
 */
package com.norreza.epwk_lib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.model.ImageData;
import com.norreza.epwk_lib.util.GlideImageLoad;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自動輪播的控件
 */
public class SlideView extends ViewPager implements View.OnClickListener{
	/**
	 * Timer tasks run on the timer's own thread, which is why the task only sends a message
	 * instead of changing the page.
	 */
	private Timer timer;
	private TimerTask timerTask;
	private Handler handler;
	/**
	 * 輪播圖片自動切換時間
	 */
	public final static int SLIDE_INTERVAL = 5000;
	/**
	 * 是否已開啟了輪播
	 */
	private boolean isPlaying;
	private SlideViewAdapter adapter;
	
	public SlideView(Context context) {
		this(context, null);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint({ "HandlerLeak", "NewApi" })
	private void init(Context context){
		this.setOverScrollMode(View.OVER_SCROLL_NEVER);
		adapter = new SlideViewAdapter(context);
		this.setAdapter(adapter);
		// Built with no looper argument, so it handles messages on the thread that constructed the
		// view, normally the main thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what ==0) {
					int currentItem = SlideView.this.getCurrentItem();
					// Skipped for an empty adapter. The modulo wraps the page, e.g. with 3 pages,
					// page 2 advances to (2 + 1) % 3 = 0.
					if(adapter.getCount()>0){
						int count = (currentItem + 1) % adapter.getCount();
						// 繼續下一页
						SlideView.this.setCurrentItem(count);
					}
				}
			}
		};
	}
	
	public void setImageDatas(ArrayList<ImageData> imageDatas){
		// The offscreen limit follows the batch size, so every page of a replaced set stays
		// created. ViewPager raises a value below 1 to 1.
		setOffscreenPageLimit(imageDatas.size());
		adapter.replaceData(imageDatas);
	}
	
	public void addImageDatas(ArrayList<ImageData> imageDatas){
		setOffscreenPageLimit(imageDatas.size());
		adapter.appendData(imageDatas);
	}

	public void removeImageData(int position){
		adapter.removeData(position);
	}
	
	public void clearImageData(){
		adapter.clearData();
	}
	
	/**
	 * isPlaying prevents a second schedule. The first advance comes after one interval, then one
	 * every interval.
	 */
	public void play() {
		if(!isPlaying){
			if(timer==null){
				this.timer = new Timer();
			}
			if(timerTask == null){
				this.timerTask = new TimerTask() {
					public void run() {
						handler.sendEmptyMessage(0);
					}
				};
			}
			timer.schedule(timerTask, SLIDE_INTERVAL, SLIDE_INTERVAL);
			isPlaying=true;
		}
	}
	
	public void stop() {
		if (this.timer != null) {
			// A cancelled Timer cannot be scheduled again and a TimerTask cannot be scheduled
			// twice. Nulling both makes the next play() create fresh ones.
			this.timer.cancel();
			this.timer = null;
			this.timerTask = null;
		}
		isPlaying=false;
	}

	/**
	 * 脱离窗口前是否正在輪播，重新附着時據此恢復
	 */
	private boolean resumeOnAttach;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (resumeOnAttach) {
			resumeOnAttach = false;
			play();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Read before stop() resets isPlaying. removeMessages drops an advance already queued by
		// the timer.
		resumeOnAttach = isPlaying;
		stop();
		handler.removeMessages(0);
		super.onDetachedFromWindow();
	}
	
	private float x, y;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				x = ev.getX();
				y = ev.getY();
				// On press, the parent is asked not to intercept, so horizontal swipes stay with
				// the pager.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				float move_x = ev.getX();
				float move_y = ev.getY();
				// 第一页下拉或以纵向滑动为主时交还给父控件处理
				if((getCurrentItem() == 0 && (move_y - y) > 0) || Math.abs(move_y-y) > Math.abs(move_x - x) + 10){
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				break;
			case MotionEvent.ACTION_UP:
				// Every gesture end releases the claim made on press.
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			case MotionEvent.ACTION_CANCEL:
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			default:
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	@Override
	public void onClick(View v) {
		// Every page shares this handler, so the position comes from the current item rather than
		// the clicked view.
		if(lsitener != null){
			lsitener.itemClick(getCurrentItem());
		}
	}
	
	private class SlideViewAdapter extends PagerAdapter{
		/**
		 * The adapter's own list; replaceData and appendData add the given entries into it.
		 */
		private ArrayList<ImageData> imageDatas;
		private Context context;
		
		@SuppressLint("UseSparseArrays")
        public SlideViewAdapter(Context context) {
			this.context = context;
			this.imageDatas = new ArrayList<>();
		}
		
		public void replaceData(ArrayList<ImageData> imageDatas){
			this.imageDatas.clear();
			this.imageDatas.addAll(imageDatas);
			// The count is reported after replace, append and remove, but not after clearData.
			if(lsitener != null){
				lsitener.urlsSize(this.imageDatas.size());
			}
			notifyDataSetChanged();
		}
		
		public void appendData(ArrayList<ImageData> imageDatas)
		{
			this.imageDatas.addAll(imageDatas);
			if(lsitener != null){
				lsitener.urlsSize(this.imageDatas.size());
			}
			notifyDataSetChanged();
		}

		public void removeData(int position){
			// An index outside the list throws IndexOutOfBoundsException.
			imageDatas.remove(position);
			if(lsitener != null){
				lsitener.urlsSize(this.imageDatas.size());
			}
			notifyDataSetChanged();
		}
		
		public void clearData(){
			imageDatas.clear();
			notifyDataSetChanged();
		}
		
		public int getItemPosition(Object object){
			// POSITION_NONE makes the pager destroy and rebuild every page on
			// notifyDataSetChanged, so replaced or removed images are shown.
			return POSITION_NONE;
		}
		
		@Override
		public int getCount() {
			return imageDatas.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setGravity(Gravity.CENTER);
			AdjustImageView imageView = new AdjustImageView(context);
			linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			linearLayout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			linearLayout.setClickable(true);
			linearLayout.setOnClickListener(SlideView.this);
			ImageData mImageData = imageDatas.get(position);
			int height = mImageData.getImgHeight();
			int width = mImageData.getImgWidth();
			// Sizing applies only when both sizes are positive. Wider than tall selects WIDTH, and
			// square or taller selects HEIGHT, e.g. 750x300 gives WIDTH and 400x400 gives HEIGHT.
			if(height>0&&width>0){
				if(height<width){
					imageView.setType(AdjustImageView.AdjustImageViewType.WIDTH);
					imageView.imgW_H(width, height);
				}else{
					imageView.setType(AdjustImageView.AdjustImageViewType.HEIGHT);
					imageView.imgW_H(width, height);
				}
			}
			GlideImageLoad.loadDefault(context,mImageData.getImgUrl(),imageView,R.mipmap.default_ad,R.mipmap.default_ad);
			container.addView(linearLayout);
			// The returned wrapper is the object isViewFromObject matches and destroyItem removes.
			return linearLayout;
		}
	}

	/**
	 * 滑块點擊事件监听器
	 */
	private SlideViewItemClickListener lsitener;
	
	/**
	 * 设置滑块点击事件监听器
	 * 
	 * @param listener 滑块滑块点击事件监听器
	 */
	public void setOnSlideViewItemClick(SlideViewItemClickListener listener) {
		this.lsitener = listener;
	}
	
	
	public interface SlideViewItemClickListener {
		/**
		 * 滑块點擊事件方法
		 * @param pos 滑块的下标
		 */
		void itemClick(int pos);
		/**
		 * 滑块數量
		 */
		void urlsSize(int sum);
	}
}
