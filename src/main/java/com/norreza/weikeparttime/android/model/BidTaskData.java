/*
 * Carries one bid's saved fields between screens as a Parcelable: the quote, cycle, description,
 * hide flags, province, city and area with their ids, attached files and price. A Parcel stores
 * values without names, so writeToParcel and the Parcel constructor must list the fields in the
 * same order and with the same types. CREATOR is the entry point Android uses to rebuild an
 * instance from a Parcel.
 */
package com.norreza.weikeparttime.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norreza.epwk_lib.model.PhotoWallModel;

import java.util.ArrayList;

/**
 * 要修改的投标稿件(WorkDetailParser.parseBidWorkDetail)，交给投标页。
 */
public class BidTaskData implements Parcelable {
    private String quote;
    /**
     * Ints default to 0 when the parser never sets them, and the bid screen would then send "0" as
     * work_id.
     */
    private int workId; // work_id
    private String cycle;
    private int taskId; // task_id
    private String workDesc; // work_desc
    /**
     * The bid screen ticks its hide box only when this is exactly "1"; null or any other text
     * leaves it unticked.
     */
    private String hideWork; // hide_work
    private String workProvince;
    private int workProvinceId;
    private String workCity;
    /**
     * The bid screen turns this into area_id with String.valueOf, so 320 becomes "320".
     */
    private int workCityId;
    private String workArea;
    private int workAreaId;
    /**
     * The bid screen compares this with "true"; any other value, null included, lets the hide
     * option appear.
     */
    private String gHide; // g_hide
    private String allowWorkHide; // allow_work_hide
    /**
     * The bid screen joins the photo ids of these files with commas into file_id; for ids 5 and 9
     * it sends "5,9".
     */
    private ArrayList<PhotoWallModel> workFiles; // work_file
    /**
     * HTML text; when it is non-empty, the bid screen renders it under the hide option and offers
     * that option.
     */
    private String showDesc; // show_desc
    private String price;

    public String getQuote() {
        return quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public int getWorkId() {
        return workId;
    }

    public void setWorkId(int workId) {
        this.workId = workId;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getWorkDesc() {
        return workDesc;
    }

    public void setWorkDesc(String workDesc) {
        this.workDesc = workDesc;
    }

    public String getHideWork() {
        return hideWork;
    }

    public void setHideWork(String hideWork) {
        this.hideWork = hideWork;
    }

    public void setWorkProvince(String workProvince) {
        this.workProvince = workProvince;
    }

    public void setWorkProvinceId(int workProvinceId) {
        this.workProvinceId = workProvinceId;
    }

    public String getWorkCity() {
        return workCity;
    }

    public void setWorkCity(String workCity) {
        this.workCity = workCity;
    }

    public int getWorkCityId() {
        return workCityId;
    }

    public void setWorkCityId(int workCityId) {
        this.workCityId = workCityId;
    }

    public void setWorkArea(String workArea) {
        this.workArea = workArea;
    }

    public void setWorkAreaId(int workAreaId) {
        this.workAreaId = workAreaId;
    }

    public String getGHide() {
        return gHide;
    }

    public void setGHide(String gHide) {
        this.gHide = gHide;
    }

    public void setAllowWorkHide(String allowWorkHide) {
        this.allowWorkHide = allowWorkHide;
    }

    public ArrayList<PhotoWallModel> getWorkFiles() {
        return workFiles;
    }

    public void setWorkFiles(ArrayList<PhotoWallModel> workFiles) {
        this.workFiles = workFiles;
    }

    public String getShowDesc() {
        return showDesc;
    }

    public void setShowDesc(String showDesc) {
        this.showDesc = showDesc;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * No-arg constructor so the object can be filled field by field through the setters.
     */
    public BidTaskData() {
    }

    @Override
    public int describeContents() {
        // 0 means the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the layout of the Parcel: four strings and ints as listed, then the file
        // list, then show_desc and price.
        dest.writeString(this.quote);
        dest.writeInt(this.workId);
        dest.writeString(this.cycle);
        dest.writeInt(this.taskId);
        dest.writeString(this.workDesc);
        dest.writeString(this.hideWork);
        dest.writeString(this.workProvince);
        dest.writeInt(this.workProvinceId);
        dest.writeString(this.workCity);
        dest.writeInt(this.workCityId);
        dest.writeString(this.workArea);
        dest.writeInt(this.workAreaId);
        dest.writeString(this.gHide);
        dest.writeString(this.allowWorkHide);
        // writeTypedList writes the length and then each element, or -1 for a null list, so a null
        // list can survive the round trip.
        dest.writeTypedList(this.workFiles);
        dest.writeString(this.showDesc);
        dest.writeString(this.price);
    }

    /**
     * Reads in exactly the order writeToParcel wrote, so swapping two writeInt calls there would
     * silently swap workId and taskId here.
     */
    protected BidTaskData(Parcel in) {
        this.quote = in.readString();
        this.workId = in.readInt();
        this.cycle = in.readString();
        this.taskId = in.readInt();
        this.workDesc = in.readString();
        this.hideWork = in.readString();
        this.workProvince = in.readString();
        this.workProvinceId = in.readInt();
        this.workCity = in.readString();
        this.workCityId = in.readInt();
        this.workArea = in.readString();
        this.workAreaId = in.readInt();
        this.gHide = in.readString();
        this.allowWorkHide = in.readString();
        // Reads back the length written by writeTypedList and rebuilds each element with
        // PhotoWallModel.CREATOR; a stored -1 gives null.
        this.workFiles = in.createTypedArrayList(PhotoWallModel.CREATOR);
        this.showDesc = in.readString();
        this.price = in.readString();
    }

    /**
     * Android finds this static field by name when unparceling, and the class cannot be rebuilt
     * from a Parcel without it.
     */
    public static final Creator<BidTaskData> CREATOR = new Creator<BidTaskData>() {
        @Override
        public BidTaskData createFromParcel(Parcel source) {
            return new BidTaskData(source);
        }

        @Override
        public BidTaskData[] newArray(int size) {
            // Returns an array of nulls of the requested size, for Parcel code that fills arrays
            // of this type.
            return new BidTaskData[size];
        }
    };
}
