/*
 * Adds certificate fields and a review status to the real-name base class, and parcels them after
 * the base fields. The class is abstract and has no CREATOR. A concrete subclass must supply one
 * and call the protected Parcel constructor, so that the base fields, these fields and its own are
 * read in the same order they were written.
 */
package com.norreza.weikeparttime.android.model;

import android.os.Parcel;

/**
 * 店铺认证资料(证件、负责人、审核状态)。
 */
public abstract class ShopAuth extends ShopAuthInfo {
    private String idCard; // id_card
    private String idPic; // id_pic
    private String idPicBack; // id_pic_back
    private String leader;
    private String endTime; // end_time
    private String zone; // 1 开始的地区序号
    private int upStatus; // up_status，0 为审核中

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

    public String getLeader() {
        return leader;
    }

    public void setLeader(String leader) {
        this.leader = leader;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    /**
     * getStatus and getCheckStatus read the same value. setUpStatus and setCheckStatus both write
     * it, so the last call wins.
     */
    public int getStatus() {
        return upStatus;
    }

    public int getCheckStatus() {
        return upStatus;
    }

    public void setUpStatus(int upStatus) {
        this.upStatus = upStatus;
    }

    public void setCheckStatus(int upStatus) {
        this.upStatus = upStatus;
    }

    /**
     * upStatus starts at 0, which the field's own comment reads as under review. A fresh instance
     * therefore reports that status until a setter runs.
     */
    protected ShopAuth() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields, realname and identity, must be written first, because the Parcel
        // constructor's super(in) reads them before anything else.
        super.writeToParcel(dest, flags);
        dest.writeString(this.idCard);
        dest.writeString(this.idPic);
        dest.writeString(this.idPicBack);
        dest.writeString(this.leader);
        dest.writeString(this.endTime);
        dest.writeString(this.zone);
        dest.writeInt(this.upStatus);
    }

    protected ShopAuth(Parcel in) {
        // Java requires super(in) first, which matches writeToParcel putting the base fields ahead
        // of these.
        super(in);
        this.idCard = in.readString();
        this.idPic = in.readString();
        this.idPicBack = in.readString();
        this.leader = in.readString();
        this.endTime = in.readString();
        this.zone = in.readString();
        this.upStatus = in.readInt();
    }
}
