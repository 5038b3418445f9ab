/*
 * Holds a shop's guarantee summary, meaning a year value, a tip text and an array of Guarantee
 * entries, and lets Android pass it between components as a Parcelable. writeToParcel and the
 * Parcel constructor must keep the same field order (year, tip, then the typed array), because a
 * Parcel is read back strictly in the order it was written.
 */
package com.norreza.weikeparttime.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 店铺的诚信卫士信息。
 */
public class GuaranteeInfo implements Parcelable {
    private String year; // 加入年数
    private String tip; // tishi
    private Guarantee[] guarantees;

    /**
     * Returns the field year under a different name from its setter, setYear.
     */
    public String getYears() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * tip has no getter here, yet it is still written to and read from the Parcel.
     */
    public void setTip(String tip) {
        this.tip = tip;
    }

    public Guarantee[] getGuarantees() {
        return guarantees;
    }

    public void setGuarantees(Guarantee[] guarantees) {
        this.guarantees = guarantees;
    }

    public GuaranteeInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.year);
        dest.writeString(this.tip);
        // writeTypedArray writes a null array as length -1, and createTypedArray turns that back
        // into null, so a missing array stays null after the round trip.
        dest.writeTypedArray(this.guarantees, flags);
    }

    protected GuaranteeInfo(Parcel in) {
        this.year = in.readString();
        this.tip = in.readString();
        // Guarantee.CREATOR rebuilds each element in the order writeTypedArray wrote them.
        this.guarantees = in.createTypedArray(Guarantee.CREATOR);
    }

    public static final Creator<GuaranteeInfo> CREATOR = new Creator<GuaranteeInfo>() {
        @Override
        public GuaranteeInfo createFromParcel(Parcel source) {
            return new GuaranteeInfo(source);
        }

        @Override
        public GuaranteeInfo[] newArray(int size) {
            return new GuaranteeInfo[size];
        }
    };
}
