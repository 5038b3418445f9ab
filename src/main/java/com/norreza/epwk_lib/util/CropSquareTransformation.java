/*
 * Glide transformation that crops a bitmap to its centred square and redraws it with rounded
 * corners, taking output bitmaps from Glide's BitmapPool when one is available.
 */
package com.norreza.epwk_lib.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class CropSquareTransformation  implements Transformation<Bitmap>{
	private int mWidth;
	private int mHeight;
	private BitmapPool mBitmapPool;
	private static float radius;
	public CropSquareTransformation(Context context) {
		this(Glide.get(context).getBitmapPool());
	}
	
	public CropSquareTransformation(BitmapPool pool){
		this.mBitmapPool = pool;
	}
	
	@Override
	public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
		Bitmap source = resource.get();
		
		// For a 300x200 source, size is 200 and the offsets are 50 and 0, which cut equal margins
		// off the longer side.
		int size = Math.min(source.getWidth(), source.getHeight());
		
		mWidth = (source.getWidth() - size)/2;
		mHeight = (source.getHeight() - size)/2;
		
		// A source with no known config falls back to ARGB_8888.
		Bitmap.Config config = source.getConfig() != null ? source.getConfig():Bitmap.Config.ARGB_8888;
		
		Bitmap mBitmapPool2 = mBitmapPool.get(mWidth, mHeight, config);
		if(mBitmapPool2 == null){
			mBitmapPool2 = Bitmap.createBitmap(source, mWidth, mHeight, size, size);
		}
		
		return  BitmapResource.obtain(roundCrop(mBitmapPool, mBitmapPool2),mBitmapPool);
	}
	
	private static Bitmap roundCrop(BitmapPool pool,Bitmap source){
		
		// The corner radius is 4 dp converted to pixels with the system display density, for
		// example 8 px at density 2.
		radius = Resources.getSystem().getDisplayMetrics().density*4;
		
		if (source == null) return null;

	    // The output is the same size as the bitmap passed in and is always ARGB_8888, so the
	    // corners outside the rounded rectangle stay transparent.
	    Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
	    if (result == null) {
	        result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
	    }

	    Canvas canvas = new Canvas(result);
	    Paint paint = new Paint();
	    // CLAMP, with a rectangle the size of the source, maps the bitmap 1:1 onto the rounded
	    // rectangle.
	    paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
	    paint.setAntiAlias(true);
	    RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
	    canvas.drawRoundRect(rectF, radius, radius, paint);
	    return result;
	}

	
	@Override
	public String getId() {
		// The id contains the offsets from the last transform, so Glide's cache key changes with
		// them.
		return "CropSquareTransformation(width=" + mWidth + ", height=" + mHeight + ")";
	}

}
