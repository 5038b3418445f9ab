/*
 * Describes one photo-wall item and implements Parcelable so items can be passed between screens
 * in Intents or Bundles. writeToParcel writes three strings and then three ints, and the protected
 * Parcel constructor reads them back in the same order. CREATOR lets Android rebuild single items
 * and arrays. Only id, url and type have getters. Name, width and height can be set and are
 * carried through the parcel, but no shown method reads them back.
 */
package com.norreza.epwk_lib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片墙中的一项：图片、录音或附件。type 1 是图片，2 是录音，3 是文件（见 TaskDetailJson）。
 * photoUrl 可以是网络地址，也可以是 "file://" 开头的本地路径。
 */
public class PhotoWallModel implements Parcelable {
    private String photoId;
    private String photoUrl;
    private String photoName;
    private int type;
    private int width;
    private int height;

    public PhotoWallModel() {
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in this same order.
        dest.writeString(this.photoId);
        dest.writeString(this.photoUrl);
        dest.writeString(this.photoName);
        dest.writeInt(this.type);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    /**
     * Reads the strings first and then the ints, matching writeToParcel. A change in order or type
     * on one side alone would shift every value after it.
     */
    protected PhotoWallModel(Parcel in) {
        this.photoId = in.readString();
        this.photoUrl = in.readString();
        this.photoName = in.readString();
        this.type = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    /**
     * Android looks up this public static final field by the name CREATOR to unparcel the class.
     */
    public static final Creator<PhotoWallModel> CREATOR = new Creator<PhotoWallModel>() {
        @Override
        public PhotoWallModel createFromParcel(Parcel source) {
            return new PhotoWallModel(source);
        }

        @Override
        public PhotoWallModel[] newArray(int size) {
            return new PhotoWallModel[size];
        }
    };
}
