/*
 * Static helpers that load images into ImageViews through Glide with shared placeholder images,
 * choosing a GIF path or a still-image path from the text after the last dot in the path.
 * getSDcardPath downloads an image file on a worker thread and reports back through a static
 * handler. It uses a static list of in-flight URLs and a static URL-to-file cache shared by all
 * calls. clear empties the memory cache at once and the disk cache on a worker thread, then logs
 * through the same handler.
 */
package com.norreza.epwk_lib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.myapplication.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class GlideImageLoad {
    /**
     * 加载放在SDCard的图片
     */
    public static void loadSDCard(final Context context ,String path, ImageView view){
        Glide.with(context).load(path).into(view);
    }
    
    /**
     * 清除缓存
     */
    public static void clear(Context context){
        //只可以清除内存缓存(主线程)
        Glide.get(context).clearMemory();
        new Thread(){
            @Override
            public void run() {
                //清除硬盘缓存，子线程用ApplicationContext
                Glide.get(BaseApplication.getInstance().getApplicationContext()).clearDiskCache();
                // Message 2 only writes a log entry; callers of clear get no completion callback.
                handler.sendEmptyMessage(2);
            }
        }.start();
    }

    /**
     * 加载用户头像
     * @param context 上下文
     * @param path 路径
     * @param view 图片控件
     */
    public static void loadInHead(Context context,String path, ImageView view){
        // Avatars are circle-cropped and skip the disk cache, so each load fetches the source
        // again; head_de shows while loading and on error.
        Glide.with(context).load(path).transform(new GlideCircleTransform(context)).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.mipmap.head_de).error(R.mipmap.head_de).dontAnimate().into(view);
    }
    
    /**
     * 加载圆角图片
     * @param context
     * @param path 路径
     * @param view 图片控件
     */
    public static void loadInRound(Context context,String path, ImageView view){
        loadInRound(context, path, view, 0, 0);
    }
    
    /**
     * 加载圆角图片
     * @param context
     * @param path 路径
     * @param view 图片控件
     */
    public static void loadInRound(Context context,String path, ImageView view, int width, int height){
        // Rounded images go through CropSquareTransformation, with bg_load as both the placeholder
        // and the error image.
        loadInOther(context, path, view, new CropSquareTransformation(context), R.drawable.bg_load, R.drawable.bg_load);
    }
    
    /**
     * 加载详细页面的图片
     * @param context
     * @param path
     * @param view
     * @param g 转换器
     * @param holderRes 占位图
     * @param errorRes 加载出错选项图片
     */
    public static void loadInOther(Context context,String path, ImageView view, Transformation g, int holderRes, int errorRes){
        //转换器可以为空
        if(g == null){
            loadDefault(context, path, view, holderRes, errorRes);
        }else{
            // holderRes and errorRes are passed in both branches.
            if(getLastType(path).toLowerCase().equals("gif")){
                // A GIF path skips the transformation g and shows the first frame as a
                // centre-cropped still bitmap.
                Glide.with(context).load(path).asBitmap().centerCrop().placeholder(holderRes).error(errorRes).dontAnimate().into(view);
            }else{
                // RESULT caches the transformed bitmap on disk, so later loads of the same path
                // and transformation id skip the transform.
                Glide.with(context).load(path).bitmapTransform(g).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(holderRes).error(errorRes).dontAnimate().into(view);
            }
        }
    }
    
    public static void  loadDefault(Context context,String path, ImageView view){
        loadDefault(context, path, view, R.drawable.bg_load);
    }
    
    public static void loadDefault(Context context,String path, ImageView view, int holderRes){
        loadDefault(context, path, view, holderRes, R.drawable.bg_load);
    }
    
    public static void loadDefault(Context context,String path, ImageView view, int holderRes, int errorRes){
        if(getLastType(path).toLowerCase().equals("gif")){
            // Here a .gif path is played as an animation, unlike in loadInOther, which shows it as
            // a still.
            Glide.with(context).load(path).asGif().centerCrop().placeholder(holderRes).error(errorRes).dontAnimate().into(view);
        }else{
            Glide.with(context).load(path).centerCrop().placeholder(holderRes).error(errorRes).dontAnimate().into(view);
        }
    }
    
    public static void loadThumbnailImage(Context context,String path, ImageView view){
        loadThumbnailImage(context, path, view, R.drawable.bg_load);
    }
    
    public static void loadThumbnailImage(Context context,String path, ImageView view, int holderRes){
        loadThumbnailImage(context, path, view, holderRes, R.drawable.bg_load);
    }
    
    public static void loadThumbnailImage(Context context,String path, ImageView view, int holderRes, int errorRes){
        if(getLastType(path).toLowerCase().equals("gif")){
            // thumbnail(0.3f) first shows a version at 30% of the size while the full image loads;
            // GIFs are shown as stills.
            Glide.with(context).load(path).asBitmap().centerCrop().placeholder(holderRes).error(errorRes).thumbnail(0.3f).into(view);
        }else{
            Glide.with(context).load(path).centerCrop().placeholder(holderRes).error(errorRes).thumbnail(0.3f).into(view);
        }
    }
    
    public static void loadPhotoWall(Context context,String path, ImageView view){
        if(getLastType(path).toLowerCase().equals("gif")){
            Glide.with(context).load(path).asGif().placeholder(R.drawable.bg_load).error(R.drawable.bg_load).into(view);
        }else{
            Glide.with(context).load(path).placeholder(R.drawable.bg_load).error(R.drawable.bg_load).into(view);
        }
    }
    
    public interface OnImageDownListener{
        public void onDownEnd(File file);
    }
    private static ArrayList<String> downImgList = new ArrayList<String>();
    /**
     * Created when the class loads and bound to that thread's Looper, so download callbacks and
     * the cache log run there; case 1 carries {file, listener}.
     */
    private static Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                Object[] result = (Object[]) msg.obj;
                // A failed download hands on null, so the caller hears of the failure too.
                ((OnImageDownListener) result[1]).onDownEnd((File)result[0]);
                break;
                //清理缓存完成;
            case 2:
                L.e("清除缓存成功");
                
                break;
            } 
        }
    };
    private static HashMap<String, File> cachePaths;
    public static void getSDcardPath(final Context context,final String url,final OnImageDownListener listener){
        if(listener == null){
            throw new NullPointerException("OnImageDownListener 不能为空");
        }
        // A repeat call for a URL that is still downloading returns at once, and its listener is
        // never called.
        if(downImgList.contains(url)){
            return;
        }
        downImgList.add(url);
        // The message is obtained up front and filled in later by whichever path ends the request.
        final Message msg = handler.obtainMessage();
        msg.what = 1;
        if(cachePaths==null){
            cachePaths = new HashMap<String, File>();
        }
        // Files already downloaded are answered from this map without starting a thread, as long
        // as the file still exists on disk.
        if(cachePaths.containsKey(url)&&cachePaths.get(url).exists()){
            msg.obj = new Object[]{cachePaths.get(url), listener};
            handler.sendMessage(msg);
            downImgList.remove(url);
            return;
        }
        new Thread(new Runnable(){
            @Override
            public void run() {
            	File file = null;
            	try {
            		// 以原始尺寸下载图片文件
            		file = Glide.with(context).load(url).downloadOnly(Integer.MIN_VALUE,Integer.MIN_VALUE).get();
            		cachePaths.put(url, file);
				} catch (Exception e) {}
                msg.obj = new Object[]{file, listener};
                handler.sendMessage(msg);
                // The URL leaves the in-flight list after the message is sent, whether or not the
                // download worked, so a failed URL can be requested again.
                downImgList.remove(url);
            }
        }).start();
    }
    
    /**
     * Returns the lower-cased text after the last dot, so "pic.GIF" gives "gif"; null, empty or
     * dot-less input gives "".
     */
    private static String getLastType(String url){
        if(url == null || url.equals("")){
            return "";
        }else{
            int position = url.lastIndexOf(".");
            if(position != -1){
                return url.substring(position+1).toLowerCase();
            }
        }
        return "";
     }
}
