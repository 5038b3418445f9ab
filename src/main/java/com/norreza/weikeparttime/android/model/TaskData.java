/*
 * Holds the manuscript-hiding settings returned for a work submission, all as raw strings, and can
 * be passed between screens as a Parcelable. The price field holds JSON text that this class
 * stores without parsing, and getPriceJson returns it unchanged.
 */
package com.norreza.weikeparttime.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 交稿时的稿件隐藏设置(CunnarParser.parseWorkPrice)。
 */
public class TaskData implements Parcelable {
    /**
     * Kept as text rather than a boolean, so any check against "true" must be a string comparison.
     */
    private String gHide; // g_hide："true" 为隐藏功能已启用
    private String allowWorkHide; // allow_work_hide
    private String showDesc; // show_desc，空为未购买
    private String price; // price，价格 JSON

    public String getGHide() {
        return gHide;
    }

    public void setGHide(String gHide) {
        this.gHide = gHide;
    }

    public String getAllowWorkHide() {
        return allowWorkHide;
    }

    public void setAllowWorkHide(String allowWorkHide) {
        this.allowWorkHide = allowWorkHide;
    }

    public String getShowDesc() {
        return showDesc;
    }

    public void setShowDesc(String showDesc) {
        this.showDesc = showDesc;
    }

    public String getPriceJson() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public TaskData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All four fields are strings written in declaration order, and the Parcel constructor
        // reads them in that same order; a null field round-trips as null.
        dest.writeString(this.gHide);
        dest.writeString(this.allowWorkHide);
        dest.writeString(this.showDesc);
        dest.writeString(this.price);
    }

    protected TaskData(Parcel in) {
        this.gHide = in.readString();
        this.allowWorkHide = in.readString();
        this.showDesc = in.readString();
        this.price = in.readString();
    }

    public static final Creator<TaskData> CREATOR = new Creator<TaskData>() {
        @Override
        public TaskData createFromParcel(Parcel source) {
            return new TaskData(source);
        }

        @Override
        public TaskData[] newArray(int size) {
            return new TaskData[size];
        }
    };
}
