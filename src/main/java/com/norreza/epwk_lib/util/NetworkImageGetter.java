/*
 * Serves images to Html.fromHtml from a local cache folder and downloads missing http images in
 * the background. getDrawable returns a placeholder at once for any image not yet cached.
 * ImageDownloadTask saves the file and, on success, parses the TextView's tag as HTML again with a
 * new getter, which now finds the cached file. The re-render needs the TextView passed to the
 * constructor, and its tag must hold the HTML string.
 */
package com.norreza.epwk_lib.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import com.norreza.epwk_lib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkImageGetter implements Html.ImageGetter {
    private Drawable drawable;
    private Activity activity;
    private TextView mTvThree;
    private File file;
    private String accessoryFile;
    private int textWidth = 0;
    /**
     * Hold the size computed for the most recent cached image.
     */
    private int width = 0,height = 0;

    public NetworkImageGetter(Activity activity) {
        this(activity,
                null);
    }

    public NetworkImageGetter(Activity activity, TextView mTv) {
        this.mTvThree = mTv;
        this.activity = activity;
        // Cache folder. Images are stored by file name only, so two URLs ending in the same name
        // share one file.
        accessoryFile = SDCardPaths.FOLDERNAME + "/";
    }

    /**
     * 显示图片
     */
    @Override
    public Drawable getDrawable(String source) {
        // The name is the text after the last slash: a source ending in /img/p1.png gives p1.png.
        String name = source.substring(source.lastIndexOf("/") + 1,
                source.length());
        // This placeholder, at its own size, is returned when the image is not on disk, the source
        // is not http, or no SD card exists.
        drawable = activity.getResources().getDrawable(R.drawable.bg_load);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        if (SDCardUtil.isSDCardExist()) {
            File dirFile = new File(accessoryFile);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            // 目标文件
            file = new File(dirFile, name);
            if (source.startsWith("http")) {
                // 下载并缓存图片
                if (file.exists()) {
                    drawable = Drawable.createFromPath(file.getAbsolutePath());
                    width = drawable.getIntrinsicWidth();
                    height = drawable.getIntrinsicHeight();
                    // Images under 15 in both width and height are doubled first, so 10x12 becomes
                    // 20x24 before the DensityUtil scaling.
                    if (width < 15 && height < 15){
                        width = width * 2;
                        height = height * 2;
                    }
                    width = DensityUtil.dp2px(activity, width);
                    height = DensityUtil.dp2px(activity, height);
                    int windowWidth = DeviceUtil.getWindowWidth(activity);
                    // Images wider than the window are fitted to the window width minus the
                    // TextView's left and right padding, keeping the aspect ratio. For example,
                    // 1200x600 on a 1080 px window with 40 px padding becomes 1040x520; the height
                    // is multiplied before dividing.
                    if (width > windowWidth){
                        int newWidth = windowWidth - (mTvThree.getPaddingLeft()+mTvThree.getPaddingRight());
                        height = height * newWidth / width;
                        width = newWidth;
                    }
                    drawable.setBounds(0, 0,
                            width,
                            height);
                } else {
                    // Each missing image starts its own task, and the placeholder stays until that
                    // task renders the text again.
                    new ImageDownloadTask().execute(source);
                }
            }
        }
        return drawable;
    }

    /**
     * 下载图片并保存本地
     */
    class ImageDownloadTask extends
            AsyncTask<String, Void, Void> {
        /**
         * The streams are fields so the finally block can close whichever ones were opened.
         */
        private InputStream inputStream = null;
        private FileOutputStream outputStream = null;
        private File imageFile;
        @Override
        protected Void doInBackground(String... params) {
            downloadToFile(params);
            return null;
        }
        private void downloadToFile(String[] params) {
            String source = params[0];
            String name = source.substring(source.lastIndexOf("/") + 1,
                    source.length());
            // Uses the same name rule as getDrawable, so the saved file is the one the next getter
            // looks for.
            imageFile = new File(accessoryFile, name);
            try {
                URL url = new URL(source);
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                // The connect and read timeouts are set here.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setRequestMethod("GET");
                // A response other than 200 writes no file, so onPostExecute skips the re-render.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = connection.getInputStream();
                    outputStream = new FileOutputStream(imageFile);
                    int length = -1;
                    byte[] buf = new byte[1024];
                    while ((length = inputStream.read(buf)) != -1) {
                        outputStream.write(buf, 0, length);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Removes any partly written file so it is not later read as a cached image.
                imageFile.delete();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Only a finished download re-renders; otherwise the new getter would download again.
            if (!imageFile.exists()) {
                return;
            }
            try {
                L.e("mTvThree" + mTvThree + "   mTvThree.getTag()" + mTvThree.getTag());
                // Parses the HTML stored as the view's tag again; the new getter finds the cached
                // file and sizes it.
                mTvThree.setText(Html.fromHtml((String) mTvThree.getTag(), new NetworkImageGetter(activity, mTvThree), null));
            } catch (Exception e) {
                System.out.println("e=" + e.toString());
                e.printStackTrace();
            }
        }
    }
}
