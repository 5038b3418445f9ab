/*
 * Carries a case's detail (category id, texts, an edit flag and a photo list) and moves it between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * eight fields in the same order, because the parcel holds no field names.
 */
package com.norreza.weikeparttime.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norreza.epwk_lib.model.PhotoWallModel;

import java.util.ArrayList;

/**
 * 案例详情(WorkCaseParser)。分享时 ShareView 要 链接、图片、标题：
 * getUrl()、getPicUrl()、getCaseNameIndex()。
 */
public class CaseDetail implements Parcelable {
    private String cateId; // cate_id
    private String caseName; // case_name
    private String caseNameIndex; // case_name_index 分享标题
    private String url; // 分享链接
    private String picUrl; // picurl 分享图片
    private String caseDesc; // case_desc
    private int editFlag; // edit_flag
    private ArrayList<PhotoWallModel> photos;

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getCaseName() {
        return caseName;
    }

    public void setCaseName(String caseName) {
        this.caseName = caseName;
    }

    public String getCaseNameIndex() {
        return caseNameIndex;
    }

    public void setCaseNameIndex(String caseNameIndex) {
        this.caseNameIndex = caseNameIndex;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getCaseDesc() {
        return caseDesc;
    }

    public void setCaseDesc(String caseDesc) {
        this.caseDesc = caseDesc;
    }

    /**
     * Returns editFlag under a different name, with the value passed through unchanged from
     * setEditFlag or the parcel.
     */
    public int getEditState() {
        return editFlag;
    }

    public void setEditFlag(int editFlag) {
        this.editFlag = editFlag;
    }

    /**
     * getPhotos and getImageList return the same list instance, so a change made through either
     * one is seen by both.
     */
    public ArrayList<PhotoWallModel> getPhotos() {
        return photos;
    }

    public ArrayList<PhotoWallModel> getImageList() {
        return photos;
    }

    /**
     * Stores the given list by reference without copying it.
     */
    public void setPhotos(ArrayList<PhotoWallModel> photos) {
        this.photos = photos;
    }

    public CaseDetail() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cateId);
        dest.writeString(this.caseName);
        dest.writeString(this.caseNameIndex);
        dest.writeString(this.url);
        dest.writeString(this.picUrl);
        dest.writeString(this.caseDesc);
        dest.writeInt(this.editFlag);
        // writeTypedList writes a count of -1 for a null list, and createTypedArrayList then
        // yields null, so a missing photo list stays null after the round trip.
        dest.writeTypedList(this.photos);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering either side
     * shifts every later value.
     */
    protected CaseDetail(Parcel in) {
        this.cateId = in.readString();
        this.caseName = in.readString();
        this.caseNameIndex = in.readString();
        this.url = in.readString();
        this.picUrl = in.readString();
        this.caseDesc = in.readString();
        this.editFlag = in.readInt();
        this.photos = in.createTypedArrayList(PhotoWallModel.CREATOR);
    }

    /**
     * Required by the Parcelable contract so Android can rebuild single instances and arrays from
     * a parcel.
     */
    public static final Creator<CaseDetail> CREATOR = new Creator<CaseDetail>() {
        @Override
        public CaseDetail createFromParcel(Parcel source) {
            return new CaseDetail(source);
        }

        @Override
        public CaseDetail[] newArray(int size) {
            return new CaseDetail[size];
        }
    };
}
