/*
 * Acts as an Html.ImageGetter that returns an empty URLDrawable at once and fills it later.
 * getDrawable starts an ImageLoader request for the source, and the completion listener stores the
 * bitmap, sets its bounds and re-sets the TextView text so the image appears.
 */
package com.norreza.epwk_lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class URLImageParser implements Html.ImageGetter {

	private TextView mTvThree;
	private Context context;

	public URLImageParser(TextView t, Context c) {
		this.mTvThree = t;
		this.context = c;
	}

	@Override
	public Drawable getDrawable(final String source) {
		Log.e("", "getDrawable " + source);
		final URLDrawable drawable = new URLDrawable();
		ImageLoader han = ImageLoader.getInstance();
		han.init(ImageLoaderConfiguration.createDefault(context));
		han.loadImage(source, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view,
										  Bitmap loadedImage) {
				drawable.bitmap = loadedImage;
				int getWidth = loadedImage.getWidth();
				int getHeight = loadedImage.getHeight();
				// The size test runs on the px2dp values, so a 12x10 result is doubled to 24x20
				// before dp2px turns it into bounds.
				getWidth=DensityUtil.px2dp(context,getWidth);
				getHeight=DensityUtil.px2dp(context,getHeight);
		       Log.e("", "getDrawable " + getWidth + "getHeight"+getHeight);
				// small images are shown at double size
				if(getWidth < 15 && getHeight < 15){
					getWidth = 2 * getWidth;
					getHeight = 2 * getHeight;
				}

				Log.e("", "getDrawable " + getWidth + "getHeight"+getHeight);
				drawable.setBounds(0,0,DensityUtil.dp2px(context,getWidth),DensityUtil.dp2px(context,getHeight));
				mTvThree.invalidate();
				// Setting the same text again makes the TextView lay out again with the new
				// bounds.
				mTvThree.setText(mTvThree.getText()); 
			}
		});
		return drawable;
	}
}
