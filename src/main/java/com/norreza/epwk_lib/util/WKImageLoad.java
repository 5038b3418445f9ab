/*
 * Wraps the process-wide Universal Image Loader ImageLoader in a lazily built singleton. The first
 * getInstance call configures the loader and stores the WindowManager in static fields. The load
 * methods then call displayImage with one of several DisplayImageOptions presets or with options
 * the caller supplies. Every loadIn overload ends in a five-argument displayImage call, with null
 * for any listener not given. The two cache getters read straight from the loader's disk and
 * memory caches by uri.
 */
package com.norreza.epwk_lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.WindowManager;
import android.widget.ImageView;

import com.norreza.epwk_lib.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LargestLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;

public class WKImageLoad {

    private static WKImageLoad wkImageLoad;
    private static ImageLoader imageLoader;
    private static WindowManager windowManager;

    /**
     * ImageLoader.getInstance is one loader for the whole process and the library applies only the
     * first init, so whether this configuration or URLImageParser's default one holds depends on
     * which runs first.
     */
    private WKImageLoad(Context context) {
        windowManager = (WindowManager) context
                .getSystemService("window");
        imageLoader = ImageLoader.getInstance();

        // The disk cache is capped at 100 * 1024 * 1024 = 104857600 bytes, and the memory size at
        // a quarter of the max heap (a 256 MB heap gives 64 MB). LIFO order serves the newest
        // request first, and images kept in memory are bounded by 480x800.
        imageLoader.init(new ImageLoaderConfiguration.Builder(context).threadPriority(3).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheSize(100 * 1024 * 1024)
                .memoryCacheSize((int) (Runtime.getRuntime().maxMemory() / 4))
                .memoryCache(new LargestLimitedMemoryCache(50))
                .memoryCacheExtraOptions(480, 800).build());
    }

    private static int getWindowWidth() {
        int windowWidth = windowManager.getDefaultDisplay().getWidth();
        // Falls back to 480 px wide when the display reports 0 or less; the height getter does the
        // same with 800.
        return windowWidth > 0 ? windowWidth : 480;
    }

    private int getWindowHeight() {
        int windowHeigth = windowManager.getDefaultDisplay().getHeight();
        return windowHeigth > 0 ? windowHeigth : 800;
    }

    public static WKImageLoad getInstance(Context context) {
        // The first caller's Context sets up the loader and the WindowManager; later Context
        // arguments are ignored.
        if (wkImageLoad == null) {
            wkImageLoad = new WKImageLoad(context);
        }
        return wkImageLoad;
    }

    private static DisplayImageOptions defaultOptions() {
        // Each call builds fresh options that use the bg_load placeholder while loading, for an
        // empty uri and on failure, cache in memory and on disk, and honour EXIF orientation.
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.bg_load)
                .showImageForEmptyUri(R.drawable.bg_load).showImageOnFail(R.drawable.bg_load).considerExifParams(true)
                .build();
    }

    /**
     * Uses the same caching as the default preset, but the caller's drawable id serves as all
     * three placeholders.
     */
    private static DisplayImageOptions othertOptions(int defId) {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(defId).showImageForEmptyUri(defId).showImageOnFail(defId).considerExifParams(true).build();
    }

    private static DisplayImageOptions headOption() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.mipmap.default_bg).showImageForEmptyUri(R.mipmap.default_bg).showImageOnFail(R.mipmap.default_bg)
                .considerExifParams(true).build();
    }

    public static DisplayImageOptions roundOptions() {
        // Adds a RoundedBitmapDisplayer with a 100-pixel corner radius to the default preset.
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.bg_load)
                .showImageForEmptyUri(R.drawable.bg_load).showImageOnFail(R.drawable.bg_load).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(100))
                .build();
    }


    public void cencelCache() {
    }

    public void loadInDefault(ImageView imageView, String url) {
        // Chains through the overloads below, passing null for the loading and progress listeners
        // not given.
        loadInDefault(imageView, url, null);
    }

    public void loadInHead(ImageView imageView, String url) {
        // Uses the preset with the mipmap default_bg placeholder and no listeners.
        imageLoader.displayImage(url, imageView, headOption(), null, null);
    }

    public void loadInDefault(ImageView imageView, String url, ImageLoadingListener loadingListener) {
        loadInDefault(imageView, url, loadingListener, null);
    }

    public void loadInDefault(ImageView imageView, String url, ImageLoadingListener loadingListener,
                              ImageLoadingProgressListener progressListener) {
        imageLoader.displayImage(url, imageView, defaultOptions(), loadingListener, progressListener);
    }

    public void loadInOther(ImageView imageView, String url, int defImage,
                            ImageLoadingListener loadingListener, ImageLoadingProgressListener progressListener) {
        imageLoader.displayImage(url, imageView, othertOptions(defImage), loadingListener, progressListener);
    }

    public void loadInOptions(ImageView imageView, String url, DisplayImageOptions options) {
        loadInOptions(imageView, url, options, null);
    }

    public void loadInOptions(ImageView imageView, String url, DisplayImageOptions options, ImageLoadingListener loadingListener) {
        loadInOptions(imageView, url, options, loadingListener, null);
    }

    public void loadInOptions(ImageView imageView, String url, DisplayImageOptions options, ImageLoadingListener loadingListener,
                              ImageLoadingProgressListener progressListener) {
        imageLoader.displayImage(url, imageView, options, loadingListener, progressListener);
    }

    public String getSDcardPath(String uri) {
        // Reads the disk cache of ImageLoader.getInstance, the same loader this class configures,
        // keyed by the uri that was passed to displayImage.
        File file = ImageLoader.getInstance().getDiskCache().get(uri);
        // Returns null when uri is not in the disk cache.
        return file == null ? null : file.getPath();
    }

    public Bitmap getMemoryBitMap(String uri) {
        // Looks up the memory cache directly and returns whatever bitmap the cache holds under
        // that exact key.
        return ImageLoader.getInstance().getMemoryCache().get(uri);
    }

}
