package com.norreza.epwk_lib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SD卡上的目录与文件操作
 */
public class SDCardUtil {

    public static boolean isSDCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isPathExist(String path) {
        return new File(path).exists();
    }

    /**
     * Creates (if needed) the folder dirName directly under the SD card root and returns it.
     */
    public static File createSDDir(String dirName) {
        File dir = new File(SDCardPaths.root + dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * inPacket true: dir is a folder name inside the app's own folder on the SD card
     * (Android/data/&lt;package&gt;/files/dir). inPacket false: dir is already a full path.
     */
    public static File createDirInPacket(Context context, String dir, boolean inPacket) {
        File dirFile;
        if (inPacket) {
            dirFile = context.getExternalFilesDir(dir);
        } else {
            dirFile = new File(dir);
        }
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dirFile;
    }

    /**
     * Copies the file at srcPath into the image folder (SDCardPaths.FOLDERNAME) as newName and
     * asks the media scanner to pick it up, so it shows in the gallery and in the download list.
     */
    public static void copy(Context context, String srcPath, String newName) {
        File dir = new File(SDCardPaths.FOLDERNAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File target = new File(dir, newName);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcPath);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (out != null) {
                target.delete();
            }
            return;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
    }

    /**
     * 清除 /data/data/包名/files 下的内容
     */
    public static void cleanFiles(Context context) {
        deleteFilesByDirectory(context.getFilesDir());
    }

    /**
     * 清除 SD卡上 Android/data/包名/cache 下的内容
     */
    public static void cleanExternalCache(Context context) {
        if (isSDCardExist()) {
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes everything inside directory (sub-folders too) and keeps directory itself. Does
     * nothing when it is missing or not a folder.
     */
    public static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                if (item.isDirectory()) {
                    deleteFilesByDirectory(item);
                }
                item.delete();
            }
        }
    }
}
