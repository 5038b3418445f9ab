/*
 * Turns an ImageView into a zoomable viewer by switching it to MATRIX scale type and handling its
 * touches. Each touch goes first to a ScaleGestureDetector for pinch zoom, then to a
 * GestureDetector for taps, double taps and drags. Both adjust suppMatrix and then call
 * applyMatrix, which draws with baseMatrix followed by suppMatrix. After each change, checkBounds
 * keeps the image centred or edge to edge. update must run whenever the drawable or view size
 * changes, since it recomputes baseMatrix and clears all zoom. The attacher also tells the parent
 * view when it may take over a drag.
 */
package com.norreza.epwk_lib.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 给 ImageView 加上手势缩放：双指缩放、双击放大/还原、放大后拖动；单击图片时回调点击位置。
 * 图片先按 FIT_CENTER 放进控件（baseMatrix），手势的变换累积在 suppMatrix 上。
 */
public class PhotoViewAttacher implements View.OnTouchListener {
	/**
	 * Scales are measured on suppMatrix alone, so 1 means the fitted size. A double tap cycles
	 * from 1 to 2.5 to 4 and back to 1.
	 */
	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 2.5f;
	private static final float MAX_SCALE = 4.0f;

	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Reused by getDisplayRect, so the rect it returns is overwritten by the next call.
	 */
	private final RectF displayRect = new RectF();
	/**
	 * Scratch buffer for getScale, reused so no array is allocated on each touch.
	 */
	private final float[] values = new float[9];
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private OnPhotoTapListener photoTapListener;

	public PhotoViewAttacher(ImageView view) {
		imageView = view;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down makes the detector go on to report the taps and scrolls
				// that follow.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				RectF rect = getDisplayRect();
				// Taps outside the drawn image, such as on the empty bands of a fitted picture,
				// return false and trigger no callback.
				if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
					// 点击位置换算成在图片内的比例，0~1
					float x = (e.getX() - rect.left) / rect.width();
					float y = (e.getY() - rect.top) / rect.height();
					photoTapListener.onPhotoTap(imageView, x, y);
					return true;
				}
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				// At scale 1.0 the target is 2.5, so scaleBy gets 2.5. At 2.5 it gets 4/2.5 = 1.6.
				// At 4 it gets 1/4 = 0.25, back to the fitted size.
				float target = scale < MID_SCALE ? MID_SCALE : (scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE);
				scaleBy(target / scale, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Ignores drags while a pinch is running, so a two-finger move does not also pan.
				if (scaleDetector.isInProgress()) {
					return false;
				}
				// distanceX and distanceY are the old position minus the new one, so negating them
				// moves the image with the finger.
				suppMatrix.postTranslate(-distanceX, -distanceY);
				// checkBounds pulls the image back if the drag went past an edge. It also reports
				// whether the left or right edge has been reached in the drag direction.
				boolean atEdge = checkBounds(distanceX);
				applyMatrix();
				// 已拖到左右边缘时把事件还给父控件（例如 ViewPager 翻页）
				ViewParent parent = imageView.getParent();
				if (parent != null && atEdge) {
					parent.requestDisallowInterceptTouchEvent(false);
				}
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float scale = getScale();
				// Clamps the factor so the product lands exactly on the limit. For example, at
				// scale 3.5 a factor of 1.5 becomes 4/3.5, about 1.14.
				if (scale * factor > MAX_SCALE) {
					factor = MAX_SCALE / scale;
				} else if (scale * factor < MIN_SCALE) {
					factor = MIN_SCALE / scale;
				}
				scaleBy(factor, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	/**
	 * 图片或控件尺寸变化后重新计算 FIT_CENTER 的初始位置，并清掉之前的缩放
	 */
	public void update() {
		Drawable d = imageView.getDrawable();
		int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		// Both matrices are reset, so any zoom and pan is lost on every update.
		baseMatrix.reset();
		suppMatrix.reset();
		// With no drawable, a view not yet laid out (size 0), or a drawable without an intrinsic
		// size, baseMatrix stays the identity and the image is drawn unscaled at the top left.
		if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			// CENTER scales uniformly to fit inside the view and centres the result. A 2000×1000
			// image in a 1000×1000 area gets scale 0.5 and is shifted down by (1000 - 500) / 2 =
			// 250.
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// 放大状态下先不让父控件拦截，拖到边缘时再放开
			ViewParent parent = v.getParent();
			if (parent != null) {
				// At the fitted scale, getScale() > MIN_SCALE is false, so the parent may take the
				// gesture right away.
				parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
			}
		}
		// The scale detector goes first so that isInProgress is already current when onScroll
		// checks it.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Always consumes the event, so the rest of the gesture keeps coming to this view.
		return true;
	}

	private float getScale() {
		suppMatrix.getValues(values);
		// Reads only the X scale. Every scaling here is uniform and nothing rotates, so X and Y
		// scales stay equal.
		return values[Matrix.MSCALE_X];
	}

	private void scaleBy(float factor, float focusX, float focusY) {
		suppMatrix.postScale(factor, factor, focusX, focusY);
		// A distance of 0 means only the recentring matters here; the edge result is ignored.
		checkBounds(0);
		applyMatrix();
	}

	private RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		drawMatrix.set(baseMatrix);
		// Uses the same composition as applyMatrix, so the rect matches what is drawn: the base
		// fit first, then the user's zoom and pan.
		drawMatrix.postConcat(suppMatrix);
		displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(displayRect);
		return displayRect;
	}

	/**
	 * 不让图片被拖出控件：比控件小的方向居中，比控件大的方向不留空白。
	 * 返回横向是否已贴到拖动方向上的边缘。
	 */
	private boolean checkBounds(float distanceX) {
		RectF rect = getDisplayRect();
		if (rect == null) {
			// With no drawable it reports an edge, so the parent may take over the drag.
			return true;
		}
		int viewWidth = imageView.getWidth();
		int viewHeight = imageView.getHeight();
		float dx = 0, dy = 0;
		if (rect.height() <= viewHeight) {
			// Example: with a view 1000 tall and an image 500 tall whose top is at 100, dy = (1000
			// - 500) / 2 - 100 = 150, which centres it.
			dy = (viewHeight - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < viewHeight) {
			dy = viewHeight - rect.bottom;
		}
		boolean atEdge;
		// An image narrower than the view is centred and always counts as at the edge, so a fitted
		// image never blocks paging.
		if (rect.width() <= viewWidth) {
			dx = (viewWidth - rect.width()) / 2 - rect.left;
			atEdge = true;
		} else if (rect.left >= 0) {
			dx = -rect.left;
			// Left edge showing. A negative distanceX means the finger moves right, toward that
			// edge, so the parent gets the drag.
			atEdge = distanceX < 0;
		} else if (rect.right <= viewWidth) {
			dx = viewWidth - rect.right;
			// Right edge showing and the finger moving left (positive distanceX).
			atEdge = distanceX > 0;
		} else {
			atEdge = false;
		}
		// Applied only to suppMatrix; the caller must still call applyMatrix to draw it.
		suppMatrix.postTranslate(dx, dy);
		return atEdge;
	}

	private void applyMatrix() {
		// Order matters: baseMatrix first maps the drawable into the view, then suppMatrix zooms
		// and pans in view coordinates.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
	}

	public interface OnPhotoTapListener {
		/**
		 * x、y 是点击处在图片宽、高上的比例（0~1）
		 */
		void onPhotoTap(View view, float x, float y);
	}
}
