/*
 * Holds a folder's name, image count and cover path behind getters only; the class declares no
 * setter or constructor that assigns them.
 */
package com.norreza.epwk_lib.model;

/**
 * 相册列表中的一个图片文件夹：名称、图片数和第一张图片的路径（用作封面）。
 */
public class ImageFolder {
    private String name;
    private int count;
    private String firstImagePath;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }
}
