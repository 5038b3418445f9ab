/*
 * Represents one conversation in the site-message list from the point of view of the other party,
 * and can be passed between Android components as a Parcelable. Several setters write the same
 * field, so parsers using different key names all land in uid, username or icon, and whichever
 * setter runs last wins. writeToParcel and the Parcel constructor must list the fields in the same
 * order and types, or every later field is read shifted.
 */
package com.norreza.weikeparttime.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 站内信会话，指向聊天对方。setUid/setHeUid 都写对方 uid，
 * setUsername/setUserName/setHeUsername 都写对方名字，setIcon/setFace/setAvatar 都写对方头像
 * (会话列表里 he_uid、he_username 在 uid、username 之后读入，以它们为准)。
 */
public class SiteMessage implements Parcelable {
    private String title; // title
    private String content; // content
    private String onTime; // on_time
    /**
     * Stored as the raw string; nothing here converts it to a number.
     */
    private String viewStatus; // view_status，"0" 为未读
    private int toUid; // to_uid
    private String toUsername; // to_username
    private int uid; // 对方 uid
    private String username; // 对方名字
    private String icon; // 对方头像
    /**
     * Neither showCheck nor checked is written to the Parcel, so both come back false on a copy
     * created through CREATOR.
     */
    public boolean showCheck; // 列表显示勾选框
    public boolean checked;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return onTime;
    }

    public void setOnTime(String onTime) {
        this.onTime = onTime;
    }

    public String getViewStatus() {
        return viewStatus;
    }

    public void setViewStatus(String viewStatus) {
        this.viewStatus = viewStatus;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }

    public void setToUsername(String toUsername) {
        this.toUsername = toUsername;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Writes the same field as setUid, so the order of the two calls decides the stored value.
     */
    public void setHeUid(int uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserName(String username) {
        this.username = username;
    }

    public void setHeUsername(String username) {
        this.username = username;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setFace(String icon) {
        this.icon = icon;
    }

    public void setAvatar(String icon) {
        this.icon = icon;
    }

    public SiteMessage() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.onTime);
        dest.writeString(this.viewStatus);
        dest.writeInt(this.toUid);
        dest.writeString(this.toUsername);
        dest.writeInt(this.uid);
        dest.writeString(this.username);
        dest.writeString(this.icon);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them, with the strings and
     * the two ints interleaved; a new field must go at the same position in both methods.
     */
    protected SiteMessage(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.onTime = in.readString();
        this.viewStatus = in.readString();
        this.toUid = in.readInt();
        this.toUsername = in.readString();
        this.uid = in.readInt();
        this.username = in.readString();
        this.icon = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel; newArray only allocates an array of
     * nulls.
     */
    public static final Creator<SiteMessage> CREATOR = new Creator<SiteMessage>() {
        @Override
        public SiteMessage createFromParcel(Parcel source) {
            return new SiteMessage(source);
        }

        @Override
        public SiteMessage[] newArray(int size) {
            return new SiteMessage[size];
        }
    };
}
