/*
 * Parcelable shop skill tag with a flag, an id and a name, written and read as three strings in
 * that same order.
 */
package com.norreza.weikeparttime.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 店铺的技能标签。
 */
public class IndustryEntry implements Parcelable {
    private String flag; // "1" 排在前面并高亮
    /**
     * Has a setter but no getter, yet it still travels through the Parcel with the other two
     * fields.
     */
    private String indusId; // indus_id
    private String indusName; // indus_name

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setIndusId(String indusId) {
        this.indusId = indusId;
    }

    /**
     * Returns indusName.
     */
    public String getName() {
        return indusName;
    }

    public void setIndusName(String indusName) {
        this.indusName = indusName;
    }

    public IndustryEntry() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order flag, indusId, indusName must match the Parcel constructor below, or fields
        // come back swapped.
        dest.writeString(this.flag);
        dest.writeString(this.indusId);
        dest.writeString(this.indusName);
    }

    protected IndustryEntry(Parcel in) {
        this.flag = in.readString();
        this.indusId = in.readString();
        this.indusName = in.readString();
    }

    public static final Creator<IndustryEntry> CREATOR = new Creator<IndustryEntry>() {
        @Override
        public IndustryEntry createFromParcel(Parcel source) {
            return new IndustryEntry(source);
        }

        @Override
        public IndustryEntry[] newArray(int size) {
            return new IndustryEntry[size];
        }
    };
}
