/*
 * Reads a file from the app's assets into a String through a lazily created shared instance. That
 * instance keeps the AssetManager of the first context passed to getInstance, and later contexts
 * are ignored.
 */
package com.norreza.epwk_lib.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetManagerUtil {
    private AssetManager assetManager;
    private static AssetManagerUtil assetManagerUtil;

    public AssetManagerUtil(Context context) {
        assetManager = context.getAssets();
    }

    public static AssetManagerUtil getInstance(Context context) {
        if (assetManagerUtil == null) {
            assetManagerUtil = new AssetManagerUtil(context);
        }
        return assetManagerUtil;
    }

    /**
     * Copies the stream one byte at a time and decodes the bytes with the platform default
     * charset. On IOException it returns a string starting with "error:" instead of throwing, so
     * callers receive it as if it were content.
     */
    public String openFile(String fileName) {
        try {
            InputStream is = assetManager.open(fileName);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int ch;

            while((ch = is.read()) != -1) {
                baos.write(ch);
            }

            baos.close();
            is.close();

            return baos.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "error:" + e.toString();
        }
    }
}
