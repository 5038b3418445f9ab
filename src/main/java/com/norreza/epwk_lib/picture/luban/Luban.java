package com.norreza.epwk_lib.picture.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片。thirdCompress: the long side is brought down to at most MAX_SIDE px (the aspect
 * ratio kept), the EXIF rotation is applied to the pixels, and the picture is saved as JPEG with
 * the highest quality (from 90 down to 30) whose size stays within a limit that grows with the
 * pixel count (MIN_KB .. MAX_KB). The result goes to the app's cache folder under the file name
 * set with setFilename; the original file is left as it is.
 */
public class Luban {
    private static final String CACHE_DIR = "luban_cache";
    private static final int MAX_SIDE = 1280;
    private static final int MIN_KB = 60;
    private static final int MAX_KB = 300;
    private static final int MAX_QUALITY = 90;
    private static final int MIN_QUALITY = 30;
    private static final int QUALITY_STEP = 6;

    private final File cacheDir;
    private String filename;

    private Luban(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static Luban get(Context context) {
        return new Luban(new File(context.getCacheDir(), CACHE_DIR));
    }

    public Luban setFilename(String filename) {
        this.filename = filename;
        return this;
    }

    /**
     * Returns the compressed copy. Throws IOException when the file is not a picture that can be
     * decoded, or the copy cannot be written.
     */
    public File thirdCompress(File file) throws IOException {
        String path = file.getAbsolutePath();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            throw new IOException("not a picture: " + path);
        }

        // Target size: the long side at most MAX_SIDE.
        int longSide = Math.max(width, height);
        float scale = longSide > MAX_SIDE ? (float) MAX_SIDE / longSide : 1f;
        int targetWidth = Math.max(1, Math.round(width * scale));
        int targetHeight = Math.max(1, Math.round(height * scale));

        // Decode at the largest power-of-two reduction that is still at least the target size.
        options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longSide / (options.inSampleSize * 2) >= Math.max(targetWidth, targetHeight)) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("not a picture: " + path);
        }

        Matrix matrix = new Matrix();
        matrix.postScale((float) targetWidth / bitmap.getWidth(), (float) targetHeight / bitmap.getHeight());
        matrix.postRotate(readDegree(path));
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (result != bitmap) {
            bitmap.recycle();
        }

        long maxBytes = Math.max(MIN_KB, (long) targetWidth * targetHeight * MAX_KB / ((long) MAX_SIDE * MAX_SIDE)) * 1024;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int quality = MAX_QUALITY;
        result.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        while (stream.size() > maxBytes && quality - QUALITY_STEP >= MIN_QUALITY) {
            quality -= QUALITY_STEP;
            stream.reset();
            result.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
        result.recycle();

        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File out = new File(cacheDir, filename);
        FileOutputStream fos = new FileOutputStream(out);
        try {
            stream.writeTo(fos);
        } finally {
            fos.close();
        }
        return out;
    }

    /**
     * Clockwise rotation in degrees that the EXIF orientation asks for; 0 without EXIF.
     */
    private static int readDegree(String path) throws IOException {
        ExifInterface exif = new ExifInterface(path);
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
