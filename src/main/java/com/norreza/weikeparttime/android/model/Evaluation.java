/*
 * Carries one review a shop received (text, status, time, amount, task data, reviewer data and a
 * rank) and passes it between components as a Parcelable. The thirteen fields are written and read
 * in one fixed order, so a field added to one side must be added at the same place on the other.
 */
package com.norreza.weikeparttime.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norreza.epwk_lib.model.Pin_Rank;

/**
 * 店铺收到的一条评价。
 */
public class Evaluation implements Parcelable {
    private String markContent; // mark_content
    private int markStatus; // mark_status
    /**
     * Boxed so that a missing time can stay null; this is why the parcel code uses writeValue and
     * readValue instead of writeLong.
     */
    private Long markTime; // mark_time，秒
    private String money;
    private int taskType; // task_type
    private String shopName; // shop_name
    private String taskTitle; // task_title
    private int taskId; // task_id
    private String userPic; // user_pic
    private String wLevelTxt; // w_level_txt
    /**
     * No method in this class sets rank, so it is filled only by the Parcel constructor and
     * otherwise keeps its null default.
     */
    private Pin_Rank rank; // 评价数据不带等级图标
    private String byUid; // by_uid
    private String byUsername; // by_username

    public String getContent() {
        return markContent;
    }

    public void setMarkContent(String markContent) {
        this.markContent = markContent;
    }

    public void setMarkStatus(int markStatus) {
        this.markStatus = markStatus;
    }

    /**
     * May return null, and unboxing a null result into a long throws NullPointerException.
     */
    public Long getTime() {
        return markTime;
    }

    public void setMarkTime(Long markTime) {
        this.markTime = markTime;
    }

    /**
     * Returns money, the amount as a string.
     */
    public String getPrice() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getTaskName() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getAvatar() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    /**
     * Returns wLevelTxt.
     */
    public String getShopLevel() {
        return wLevelTxt;
    }

    public void setWLevelTxt(String wLevelTxt) {
        this.wLevelTxt = wLevelTxt;
    }

    public Pin_Rank getRank() {
        return rank;
    }

    public String getUid() {
        return byUid;
    }

    public void setByUid(String byUid) {
        this.byUid = byUid;
    }

    public String getUsername() {
        return byUsername;
    }

    public void setByUsername(String byUsername) {
        this.byUsername = byUsername;
    }

    public Evaluation() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.markContent);
        dest.writeInt(this.markStatus);
        // writeValue tags the value with its type and writes a null marker for null, so a null
        // time survives the round trip.
        dest.writeValue(this.markTime);
        dest.writeString(this.money);
        dest.writeInt(this.taskType);
        dest.writeString(this.shopName);
        dest.writeString(this.taskTitle);
        dest.writeInt(this.taskId);
        dest.writeString(this.userPic);
        dest.writeString(this.wLevelTxt);
        // A null rank is written as null, and readParcelable reads it back as null.
        dest.writeParcelable(this.rank, flags);
        dest.writeString(this.byUid);
        dest.writeString(this.byUsername);
    }

    protected Evaluation(Parcel in) {
        this.markContent = in.readString();
        this.markStatus = in.readInt();
        // The cast matches writeValue above; readValue returns the stored Long or null.
        this.markTime = (Long) in.readValue(Long.class.getClassLoader());
        this.money = in.readString();
        this.taskType = in.readInt();
        this.shopName = in.readString();
        this.taskTitle = in.readString();
        this.taskId = in.readInt();
        this.userPic = in.readString();
        this.wLevelTxt = in.readString();
        // Uses Pin_Rank's class loader so the class named in the parcel can be found.
        this.rank = in.readParcelable(Pin_Rank.class.getClassLoader());
        this.byUid = in.readString();
        this.byUsername = in.readString();
    }

    public static final Creator<Evaluation> CREATOR = new Creator<Evaluation>() {
        @Override
        public Evaluation createFromParcel(Parcel source) {
            return new Evaluation(source);
        }

        @Override
        public Evaluation[] newArray(int size) {
            return new Evaluation[size];
        }
    };
}
