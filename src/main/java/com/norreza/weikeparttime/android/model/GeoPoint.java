/*
 * Holds one place in an address list, with its text, coordinates and a selected flag, and passes
 * it between components as a Parcelable. The write side and the read side use one fixed order: two
 * strings, two doubles, then one byte.
 */
package com.norreza.weikeparttime.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地址列表的一项。address 是地址(提交用)，name 是地点名。
 */
public class GeoPoint implements Parcelable {
    private String address;
    private String name;
    /**
     * Primitive doubles, so an unset coordinate reads as 0.0.
     */
    private double latitude;
    private double longitude;
    /**
     * Defaults to false. The class stores whatever the caller marks, and nothing here clears the
     * flag on other items.
     */
    private boolean selected;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public GeoPoint() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeString(this.name);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        // The flag travels as byte 1 or 0 and is read back as true for any non-zero byte.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    protected GeoPoint(Parcel in) {
        this.address = in.readString();
        this.name = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.selected = in.readByte() != 0;
    }

    public static final Creator<GeoPoint> CREATOR = new Creator<GeoPoint>() {
        @Override
        public GeoPoint createFromParcel(Parcel source) {
            return new GeoPoint(source);
        }

        @Override
        public GeoPoint[] newArray(int size) {
            return new GeoPoint[size];
        }
    };
}
