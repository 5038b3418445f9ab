/*
 * Static helpers for image files: decoding a smaller bitmap from files over 1 MB, saving bitmaps
 * as PNG or JPEG under a normalized name, measuring bitmap size in memory or on disk, and deriving
 * a count from file size. getBitmapCompressFromFile first decodes bounds only, using the options
 * from bitmapOptions, then sets either a sample size or a lower colour config and decodes again
 * with the same options.
 */
package com.norreza.epwk_lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片缓存工具
 */
public class BitMapUtil {
    /**
     * 返回一个压缩的bitmap
     *
     * @param pathName 文件路径
     * @return bitmap处理
     */
    public static Bitmap getBitmapCompressFromFile(String pathName) {
        File file = new File(pathName);
        // bitmapSizeByt returns -1 for a missing file, which fails the size test below and yields
        // null.
        long size = bitmapSizeByt(file);
        // Integer KB must exceed 1024, so only files of at least 1025 * 1024 = 1,049,600 bytes are
        // decoded; smaller files return null, not the original image.
        if (size / 1024 > 1024) {
            BitmapFactory.Options options = bitmapOptions();
            // With inJustDecodeBounds set this returns null and only fills outWidth and outHeight.
            BitmapFactory.decodeFile(pathName, options);
            // 获取图像长宽
            int imgW = outWidth(options);
            int imgH = outHeight(options);
            // Either bound triggers sampling, so a 1000x1000 image qualifies because its height
            // exceeds 720. Example: 3000x2000 gives round(3000/800)=4 and round(2000/600)=3, so
            // inSampleSize is the smaller, 3, which the decoder rounds down to 2.
            if (imgW > 1280 || imgH > 720) {
                //如果图片宽度大于 1280 or 720 按比例压缩
                options.inSampleSize = inSampleSize(
                        imgH, imgW, 600, 800);
                options.inJustDecodeBounds = false; // 解码一次
                return BitmapFactory.decodeFile(pathName, options);
            } else {
                //如果图片宽度小于 1280 or 720 的按照 kb压缩
                cQuality(size / 1024, options);
                // Without clearing bounds-only mode the second decode would also return null.
                options.inJustDecodeBounds = false;
                return BitmapFactory.decodeFile(pathName, options);
            }
        }
        return null;
    }


    public static String saveBitmap(Bitmap mBitmap, String path) {
        // Percent 0 means quality 100.
        return saveBitmap(mBitmap, path, 0);
    }

    /**
     * 图片保存在本地SD卡
     *
     * @param mBitmap
     * @param path
     * @return
     */
    public static String saveBitmap(Bitmap mBitmap, String path,
                                    int percent) {
        // Only the cache directory is created here; the output file goes to the caller's path.
        File di = new File(SDCardPaths.CACHE);
        if (!di.exists()) {
            di.mkdirs();
        }
        String str = "";
        // Quality is 100 minus percent, so percent 20 gives 80; PNG is lossless and ignores it.
        int p = 100 - percent;
        FileOutputStream fos = null;
        try {
            // Only the file name after the last '/' is lowercased. Each listed extension is then
            // removed wherever it occurs in the path, so "/sd/Photo.JPG" becomes "/sd/photo".
            int sep = path.lastIndexOf('/') + 1;
            path = path.substring(0, sep) + path.substring(sep).toLowerCase();
            path = path.replace(".png", "");
            path = path.replace(".jpg", "");
            path = path.replace(".jpeg", "");
            path = path.replace(".gif", "");
            path = path.replace(".bmp", "");
            path = path.replace(".wbmp", "");
            path = path.replace(".ico", "");
            path = path.replace(".jpe", "");

            // Bitmaps with alpha are written as PNG to keep transparency; others become JPEG.
            if (mBitmap.hasAlpha()) {
                str = path + ".png";
                fos = new FileOutputStream(str);
                mBitmap.compress(Bitmap.CompressFormat.PNG, p, fos);
            } else {
                str = path + ".jpg";
                fos = new FileOutputStream(str);
                mBitmap.compress(Bitmap.CompressFormat.JPEG, p, fos);
            }
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            str = "";
        }
        return str;
    }

    /**
     * Measures memory use, not file size; on API 19+ the allocation can be larger than the pixel
     * data when a bitmap is reused.
     */
    public static long getBitmapsize(Bitmap bitmap) {
        // API 19
        if (Build.VERSION.SDK_INT >= 19) {
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= 12) {
            return bitmap.getByteCount();
        }
        // 在低版本中用一行的字节x高度
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Measures on-disk size by saving at quality 100 to FOLDERNAME/name with the extension
     * saveBitmap adds, then deleting the file. A failed save gives "", so the file doesn't exist
     * and -1 is returned.
     */
    public static long getBitMapSizeSD(Bitmap bitmap, String name) {
        String s = BitMapUtil.saveBitmap(bitmap, SDCardPaths.FOLDERNAME + "/" + name);

        File file = new File(s);
        long size = bitmapSizeByt(file);
        file.delete();
        return size;
    }


    /**
     * 图片大小
     *
     * @param file
     * @return
     */
    public static long bitmapSizeByt(File file) {
        // -1 marks a missing file.
        if (file.exists()) {
            return file.length();
        }
        return -1;
    }

    /**
     * 新工具获取wk币数
     *
     * @param size
     * @return
     */
    public static int getWkPercent(long size) {
        // 图片小于1Mb无需处理
        if (size / 1024 > 1024) {
            // Whole MB plus 2: 3,500,000 bytes gives 3 + 2 = 5; files of 1,049,599 bytes or less
            // give 0.
            return (int) size / (1024 * 1024) + 2;
        }
        return 0;
    }


    private static int outHeight(BitmapFactory.Options options) {
        return options.outHeight;
    }

    private static int outWidth(BitmapFactory.Options options) {
        return options.outWidth;
    }

    /**
     * 计算图片缩放数
     * @param imgH 图片的高度
     * @param imgW 图片的宽度
     * @param reqHeight 压缩后的高度
     * @param reqWidth  压缩后的宽度
     * @return
     */
    private static int inSampleSize(int imgH, int imgW, int reqHeight,
                                    int reqWidth) {
        int inSampleSize = 1;
        if (imgW > reqWidth || imgH > reqHeight) {
            // Float division rounded to nearest: 3000/800 = 3.75 becomes 4.
            int widthRadio = Math.round(imgW * 1.0f / reqWidth);
            int heightRadio = Math.round(imgH * 1.0f / reqHeight);
            // The smaller ratio is used, so the larger dimension may still exceed its target after
            // sampling.
            inSampleSize = widthRadio < heightRadio ? widthRadio
                    : heightRadio;
        }
        return inSampleSize;
    }

    /**
     * 根据图片大小确定图片压缩程度
     * @param size
     * @param options
     */
    private static void cQuality(long size, BitmapFactory.Options options) {
        // Whole MB decides the config: 2500 KB gives 2 and ARGB_4444, while 3100 KB gives 3 and
        // RGB_565, which drops alpha. This branch is only reached above 1024 KB, so the value is
        // at least 1.
        switch ((int) size / 1024) {
            case 1:
            case 2:
                options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                break;
            default:
                // 不保留透明度信息
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                break;
        }
    }

    /**
     * 返回options的配置
     *
     * @return 相应参数设置
     */
    private static BitmapFactory.Options bitmapOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        //开辟图片缓存地址
        options.inTempStorage = new byte[100 * 2048];
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        //是否释放内存
        options.inPurgeable = true;
        //是否共享内存
        options.inInputShareable = true;
        //是否只获取图片的大小
        options.inJustDecodeBounds = true;
        return options;
    }
}
