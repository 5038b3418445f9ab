/*
 * Redraws each bitmap Glide decodes at its own size with rounded corners. The radius is given in
 * dp and converted to pixels when the object is built. transform passes the source to roundCrop,
 * which reuses a bitmap from Glide's pool when one is free. getId puts the rounded radius into the
 * cache key, so images drawn with different radii are cached apart.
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

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideRoundTransform extends BitmapTransformation {
    private static float parentWidthdp;
    /**
     * Per instance, so each transformation draws with the radius it was constructed with.
     */
    private float radius = 0f;

    public GlideRoundTransform(Context context) {
        // The default radius is 4 dp.
        this(context, 4,66);
    }

    public GlideRoundTransform(Context context, int pixels,int parentWidthdp) {
        super(context);
        // Converts dp to pixels with the system display density: 4 dp at a density of 3.0 gives a
        // 12 px radius.
        this.radius = pixels * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used, so the result always has the source's size.
        return roundCrop(pool, toTransform);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // The pool can return null when no matching bitmap is free, so one is created below.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // Drawing the rounded rect through the CLAMP bitmap shader copies source pixels only
        // inside the rounded shape.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The radius is rounded for the key, so 12.4 px and 12.0 px both give the suffix 12.
        return getClass().getName() + Math.round(radius);
    }
}
