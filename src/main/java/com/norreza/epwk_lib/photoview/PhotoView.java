/*
 * ImageView subclass that creates a PhotoViewAttacher for itself in its constructor and forwards
 * the tap listener to it. Whenever the drawable or the view size changes, it calls update, so the
 * attacher refits the image and drops any zoom.
 */
package com.norreza.epwk_lib.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放的 ImageView，手势由 PhotoViewAttacher 处理
 */
public class PhotoView extends ImageView {
	private PhotoViewAttacher attacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		attacher = new PhotoViewAttacher(this);
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		attacher.setOnPhotoTapListener(listener);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// 父类构造时也会调到这里，那时 attacher 还没建
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The attacher always exists by this point, since size changes come after construction.
		// Width and height are known only now, so a drawable set before layout gets its fit here.
		attacher.update();
	}
}
