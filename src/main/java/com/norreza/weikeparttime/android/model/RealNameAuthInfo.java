/*
 * Carries a user's real-name verification record between Android components as a Parcelable.
 * Setters fill the fields, writeToParcel flattens them, and the protected Parcel constructor
 * rebuilds them through CREATOR. Both sides must keep the same field order and types: three int
 * flags first, then twelve strings. Several image and review fields have setters but no getters,
 * yet they still go into the parcel and come back out of it.
 */
package com.norreza.weikeparttime.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 实名认证信息(由 UserInfoParser.parseRealnameAuth 填入)。
 */
public class RealNameAuthInfo implements Parcelable {
    private int isLong; // is_long：1 为证件长期有效
    private int authStatus; // auth_status，-1 为无法解析
    private int authNew; // auth_new：0 旧版认证，1 新版
    /**
     * Kept as the raw text that was set; nothing here converts it to a number or a date.
     */
    private String endTime; // end_time 证件到期(秒)
    private String idCard; // id_card
    private String idPic; // id_pic
    private String idPicBack; // id_pic_back
    private String identity; // identity：personal / company
    private String realname; // realname
    private String leader; // leader
    private String zone; // zone
    private String leaderPic; // leader_pic
    private String leaderPicBack; // leader_pic_back
    private String leaderCard; // leader_card
    private String realnameNewReview; // realname_new_review

    public int getIsLong() {
        return isLong;
    }

    public void setIsLong(int isLong) {
        this.isLong = isLong;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public int getAuthNew() {
        return authNew;
    }

    public void setAuthNew(int authNew) {
        this.authNew = authNew;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setIdPic(String idPic) {
        this.idPic = idPic;
    }

    public void setIdPicBack(String idPicBack) {
        this.idPicBack = idPicBack;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getLeader() {
        return leader;
    }

    public void setLeader(String leader) {
        this.leader = leader;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setLeaderPic(String leaderPic) {
        this.leaderPic = leaderPic;
    }

    public void setLeaderPicBack(String leaderPicBack) {
        this.leaderPicBack = leaderPicBack;
    }

    public String getLeaderCard() {
        return leaderCard;
    }

    public void setLeaderCard(String leaderCard) {
        this.leaderCard = leaderCard;
    }

    public void setRealnameNewReview(String realnameNewReview) {
        this.realnameNewReview = realnameNewReview;
    }

    /**
     * With no setter called, the ints are 0 and the strings null, so authStatus starts at 0, not
     * -1.
     */
    public RealNameAuthInfo() {
    }

    @Override
    public int describeContents() {
        // 0 because the fields are only ints and strings, with no file descriptors among them.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire contract, because the Parcel constructor reads the same sequence.
        // Swapping two string writes would silently swap those values. Moving an int among the
        // strings would misalign every read after it.
        dest.writeInt(this.isLong);
        dest.writeInt(this.authStatus);
        dest.writeInt(this.authNew);
        // writeString accepts null and readString gives null back, so unset strings round-trip as
        // null.
        dest.writeString(this.endTime);
        dest.writeString(this.idCard);
        dest.writeString(this.idPic);
        dest.writeString(this.idPicBack);
        dest.writeString(this.identity);
        dest.writeString(this.realname);
        dest.writeString(this.leader);
        dest.writeString(this.zone);
        dest.writeString(this.leaderPic);
        dest.writeString(this.leaderPicBack);
        dest.writeString(this.leaderCard);
        dest.writeString(this.realnameNewReview);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. It is protected, so
     * parcelled instances are rebuilt through CREATOR.
     */
    protected RealNameAuthInfo(Parcel in) {
        this.isLong = in.readInt();
        this.authStatus = in.readInt();
        this.authNew = in.readInt();
        this.endTime = in.readString();
        this.idCard = in.readString();
        this.idPic = in.readString();
        this.idPicBack = in.readString();
        this.identity = in.readString();
        this.realname = in.readString();
        this.leader = in.readString();
        this.zone = in.readString();
        this.leaderPic = in.readString();
        this.leaderPicBack = in.readString();
        this.leaderCard = in.readString();
        this.realnameNewReview = in.readString();
    }

    /**
     * The Android framework looks up this static field when unparcelling. Without it, reading this
     * type from an Intent or Bundle fails.
     */
    public static final Creator<RealNameAuthInfo> CREATOR = new Creator<RealNameAuthInfo>() {
        @Override
        public RealNameAuthInfo createFromParcel(Parcel source) {
            return new RealNameAuthInfo(source);
        }

        @Override
        public RealNameAuthInfo[] newArray(int size) {
            // Slots start as null; the framework fills them as it reads elements.
            return new RealNameAuthInfo[size];
        }
    };
}
