package com.norreza.epwk_lib.util;

import android.os.Environment;

/**
 * @描述 SDcard文件夹地址
 */
public class SDCardPaths {

    public static String root = Environment.getExternalStorageDirectory() + "/"; // SD卡根目录
    public static String MEDIARECORDER_PATH = root + "media_recorder";

    /**
     * Absolute paths under the external storage root, computed once when the class loads;
     * FOLDERNAME is where OpenCamera stores photos and crop copies.
     */
    public static final String FOLDERNAME = root + "norreza";
    public static final String FILEPATH = root + "norreza_document";
    public static final String CACHE = root + "norreza_cache";

}
