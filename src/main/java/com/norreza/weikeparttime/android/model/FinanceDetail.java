/*
 * Describes one income or expense record and passes it between screens as a Parcelable. Setters
 * named after server keys fill the same fields as the plain setters. writeToParcel and the Parcel
 * constructor handle ten fields in one shared order.
 */
package com.norreza.weikeparttime.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一笔收支的详情(FinanceParser.parseFinanceDetail，或提现时就地生成)。
 */
public class FinanceDetail implements Parcelable {
    private String money;
    private int status; // 0 处理中，1 成功，2 失败
    private String statusText;
    /**
     * Written by both setDescription and setPayitemName, so the later call wins.
     */
    private String description; // 说明(payitem_name)
    private String title; // 任务标题
    private String taskId; // task_id
    private String taskName; // task_name
    /**
     * Boxed so a missing time can be null, and parceled with writeValue and readValue for that
     * reason.
     */
    private Long time; // 秒
    private String type;
    private String summary; // 详情 HTML

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPayitemName(String description) {
        this.description = description;
    }

    /**
     * Returns title, not taskName; taskName is a separate field.
     */
    public String getTaskTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    /**
     * type is kept as a string, and this overload stores the text as given.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getDetail() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Converts an int type to its decimal text, so setType(2) stores "2", the same as the string
     * overload would.
     */
    public void setType(int type) {
        this.type = String.valueOf(type);
    }

    public FinanceDetail() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.money);
        dest.writeInt(this.status);
        dest.writeString(this.statusText);
        dest.writeString(this.description);
        dest.writeString(this.title);
        dest.writeString(this.taskId);
        dest.writeString(this.taskName);
        // writeValue keeps a null time as null, and readValue below returns it cast to Long.
        dest.writeValue(this.time);
        dest.writeString(this.type);
        dest.writeString(this.summary);
    }

    /**
     * Reads the ten fields in the write order; changing one side alone misreads every field after
     * the change.
     */
    protected FinanceDetail(Parcel in) {
        this.money = in.readString();
        this.status = in.readInt();
        this.statusText = in.readString();
        this.description = in.readString();
        this.title = in.readString();
        this.taskId = in.readString();
        this.taskName = in.readString();
        this.time = (Long) in.readValue(Long.class.getClassLoader());
        this.type = in.readString();
        this.summary = in.readString();
    }

    public static final Creator<FinanceDetail> CREATOR = new Creator<FinanceDetail>() {
        @Override
        public FinanceDetail createFromParcel(Parcel source) {
            return new FinanceDetail(source);
        }

        @Override
        public FinanceDetail[] newArray(int size) {
            return new FinanceDetail[size];
        }
    };
}
