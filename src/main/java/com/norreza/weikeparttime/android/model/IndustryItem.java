/*
 * Parcelable top-level industry category with an id, a name, two int icon values and a checked
 * state. Several setters are aliases that write the same field: setId and setGId both set id,
 * setName and setGName both set name, and setNormalIcon and setIconRes both set normalIcon. The
 * Parcel order is id, name, normalIcon, selectIcon, checked, and the constructor must read the
 * fields back in that order.
 */
package com.norreza.weikeparttime.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一级行业(技能分类)。
 */
public class IndustryItem implements Parcelable {
    private String id; // g_id
    private String name; // g_name
    /**
     * Both icon values are plain ints and start at 0 until set.
     */
    private int normalIcon;
    private int selectIcon;
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGName(String name) {
        this.name = name;
    }

    public int getNormalIcon() {
        return normalIcon;
    }

    public void setNormalIcon(int normalIcon) {
        this.normalIcon = normalIcon;
    }

    public void setIconRes(int normalIcon) {
        this.normalIcon = normalIcon;
    }

    /**
     * Returns selectIcon.
     */
    public int getCheckedIcon() {
        return selectIcon;
    }

    public void setSelectIcon(int selectIcon) {
        this.selectIcon = selectIcon;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public IndustryItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.normalIcon);
        dest.writeInt(this.selectIcon);
        // A Parcel has no boolean writer here, so checked is stored as one byte: 1 for true, 0 for
        // false.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    protected IndustryItem(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.normalIcon = in.readInt();
        this.selectIcon = in.readInt();
        // Any non-zero byte reads back as true, so a written 1 gives checked = true.
        this.checked = in.readByte() != 0;
    }

    public static final Creator<IndustryItem> CREATOR = new Creator<IndustryItem>() {
        @Override
        public IndustryItem createFromParcel(Parcel source) {
            return new IndustryItem(source);
        }

        @Override
        public IndustryItem[] newArray(int size) {
            return new IndustryItem[size];
        }
    };
}
