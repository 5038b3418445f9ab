/*
 * Describes one task attachment and implements Parcelable so a list of files can travel inside an
 * Intent. writeToParcel writes type, name and fileUrl, and the protected Parcel constructor reads
 * them back in that order. type can be set and is carried through the parcel, but no getter
 * returns it.
 */
package com.norreza.epwk_lib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 任务详情里的附件（file_ext 为 3 的文件）：名称和下载地址。
 */
public class TaskDetailFile implements Parcelable {
    private int type;
    private String name;
    private String fileUrl;

    public TaskDetailFile() {
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor.
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeString(this.fileUrl);
    }

    /**
     * The int must be read first because it was written first. Reading a string here instead would
     * misplace all three fields.
     */
    protected TaskDetailFile(Parcel in) {
        this.type = in.readInt();
        this.name = in.readString();
        this.fileUrl = in.readString();
    }

    /**
     * Looked up by the name CREATOR when Android unparcels single files or arrays of them.
     */
    public static final Creator<TaskDetailFile> CREATOR = new Creator<TaskDetailFile>() {
        @Override
        public TaskDetailFile createFromParcel(Parcel source) {
            return new TaskDetailFile(source);
        }

        @Override
        public TaskDetailFile[] newArray(int size) {
            return new TaskDetailFile[size];
        }
    };
}
