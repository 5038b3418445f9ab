/*
 * Describes an image by id, pixel height, pixel width and url, and makes it Parcelable. The
 * dimension setters accept only positive values, so a width or height stays 0 or keeps the last
 * positive value set.
 */
package com.norreza.epwk_lib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageData implements Parcelable {
	private String imgId;
	/** 图片高度 */
	private int imgHeight = 0;
	/** 图片宽度 */
	private int imgWidth = 0;
	/** 图片地址 */
	private String imgUrl;

	public ImageData() {
	}

    /**
     * Reads id, height, width and url in writeToParcel's order. It assigns the fields directly, so
     * parcelled dimensions bypass the setters' positive check.
     */
    protected ImageData(Parcel in) {
        imgId = in.readString();
        imgHeight = in.readInt();
        imgWidth = in.readInt();
        imgUrl = in.readString();
    }

    public static final Creator<ImageData> CREATOR = new Creator<ImageData>() {
        @Override
        public ImageData createFromParcel(Parcel in) {
            return new ImageData(in);
        }

        @Override
        public ImageData[] newArray(int size) {
            return new ImageData[size];
        }
    };

    public String getImgId() {
		return imgId;
	}
	public void setImgId(String imgId) {
		this.imgId = imgId;
	}

	public int getImgHeight() {
		return imgHeight;
	}

	public void setImgHeight(int imgHeight) {
		// For example, setImgHeight(0) or setImgHeight(-5) leaves a fresh object's height at 0,
		// while setImgHeight(480) stores 480.
		if (imgHeight > 0) {
			this.imgHeight = imgHeight;
		}
	}

	public int getImgWidth() {
		return imgWidth;
	}

	public void setImgWidth(int imgWidth) {
		if (imgWidth > 0) {
			this.imgWidth = imgWidth;
		}
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(imgId);
        parcel.writeInt(imgHeight);
        parcel.writeInt(imgWidth);
        parcel.writeString(imgUrl);
    }
}
