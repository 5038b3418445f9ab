package com.norreza.epwk_lib.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Drawable for an image in Html text that is still loading: it draws nothing until URLImageParser
 * sets bitmap and the bounds, then draws the bitmap scaled to the bounds.
 */
public class URLDrawable extends Drawable {
	public Bitmap bitmap;
	private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	@Override
	public void draw(Canvas canvas) {
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, null, getBounds(), paint);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
