/*
 * One score entry for a shop, carried as a Parcelable. The name and average are read through
 * getName and getScore, and star and count are parcelled alongside them. The two Doubles go
 * through writeValue, so a missing score stays null instead of turning into zero.
 */
package com.norreza.weikeparttime.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 店铺的一项评分(速度、质量、态度)。
 */
public class ScoreRecord implements Parcelable {
    private String aidName; // aid_name
    /**
     * Boxed so that "no score" can be null. getScore may therefore return null, and callers that
     * unbox must check first.
     */
    private Double average; // avg
    private Double star;
    private int count;

    public String getName() {
        return aidName;
    }

    public void setAidName(String aidName) {
        this.aidName = aidName;
    }

    public Double getScore() {
        return average;
    }

    public void setAverage(Double average) {
        this.average = average;
    }

    public void setStar(Double star) {
        this.star = star;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ScoreRecord() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.aidName);
        // writeValue puts a type tag before the number and writes null as its own tag. The
        // constructor's readValue relies on the same slot order.
        dest.writeValue(this.average);
        dest.writeValue(this.star);
        dest.writeInt(this.count);
    }

    protected ScoreRecord(Parcel in) {
        this.aidName = in.readString();
        // The cast holds because this slot was written from a Double or null.
        this.average = (Double) in.readValue(Double.class.getClassLoader());
        this.star = (Double) in.readValue(Double.class.getClassLoader());
        this.count = in.readInt();
    }

    /**
     * Lets the framework rebuild a ScoreRecord from a Parcel.
     */
    public static final Creator<ScoreRecord> CREATOR = new Creator<ScoreRecord>() {
        @Override
        public ScoreRecord createFromParcel(Parcel source) {
            return new ScoreRecord(source);
        }

        @Override
        public ScoreRecord[] newArray(int size) {
            return new ScoreRecord[size];
        }
    };
}
