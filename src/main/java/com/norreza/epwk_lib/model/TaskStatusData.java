/*
 * Holds one progress step as two strings and implements Parcelable so a list of steps can be
 * written into a parcel. writeToParcel writes name and then time, and the Parcel constructor reads
 * them in that same order.
 */
package com.norreza.epwk_lib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 任务进度中的一步：名称和时间。TaskDetailData 用 writeList 写入，所以要是 Parcelable。
 */
public class TaskStatusData implements Parcelable {
    private String name;
    private String time;

    public TaskStatusData() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes name first and then time; the Parcel constructor below depends on this order.
        dest.writeString(this.name);
        dest.writeString(this.time);
    }

    protected TaskStatusData(Parcel in) {
        this.name = in.readString();
        this.time = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild each element when a list written with writeList is read
     * back.
     */
    public static final Creator<TaskStatusData> CREATOR = new Creator<TaskStatusData>() {
        @Override
        public TaskStatusData createFromParcel(Parcel source) {
            return new TaskStatusData(source);
        }

        @Override
        public TaskStatusData[] newArray(int size) {
            return new TaskStatusData[size];
        }
    };
}
