/*
 * Describes one participation requirement and implements Parcelable. writeToParcel writes the two
 * ints, type and state, and then the strings name and province_nick. The protected Parcel
 * constructor reads them back in exactly that order, and CREATOR lets Android rebuild single items
 * or arrays. All four fields have getters and setters and start as 0 or null.
 */
package com.norreza.epwk_lib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 任务的一条参与要求（restrict 数组的一项）。type 大于 3 的要求用另一种条目布局显示。
 */
public class TaskDetailRequire implements Parcelable {
    private int type;
    private int state;
    private String name;
    private String province_nick;

    public TaskDetailRequire() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince_nick() {
        return province_nick;
    }

    public void setProvince_nick(String province_nick) {
        this.province_nick = province_nick;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor.
        dest.writeInt(this.type);
        dest.writeInt(this.state);
        dest.writeString(this.name);
        dest.writeString(this.province_nick);
    }

    /**
     * Matches writeToParcel field for field: int, int, string, string. Changing one side alone
     * would swap type and state, or read strings as ints.
     */
    protected TaskDetailRequire(Parcel in) {
        this.type = in.readInt();
        this.state = in.readInt();
        this.name = in.readString();
        this.province_nick = in.readString();
    }

    /**
     * Must stay public static final and be named CREATOR for Android to unparcel this class.
     */
    public static final Creator<TaskDetailRequire> CREATOR = new Creator<TaskDetailRequire>() {
        @Override
        public TaskDetailRequire createFromParcel(Parcel source) {
            return new TaskDetailRequire(source);
        }

        @Override
        public TaskDetailRequire[] newArray(int size) {
            return new TaskDetailRequire[size];
        }
    };
}
