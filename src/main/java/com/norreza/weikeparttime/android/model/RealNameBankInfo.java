/*
 * Carries real-name plus bank-card verification data as a Parcelable. Setters fill it, and
 * writeToParcel writes two ints followed by six strings. The Parcel constructor reads them back in
 * that same order through CREATOR. The two ID-card image fields are exposed under front and back
 * names rather than their field names.
 */
package com.norreza.weikeparttime.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 实名与银行卡认证信息(UserInfoParser.parseBankAuth)。
 */
public class RealNameBankInfo implements Parcelable {
    private int authStatus; // auth_status，-1 为无法解析
    private int realnameReview; // realname_new_review
    private String endTime; // end_time
    private String idCard; // id_card
    private String idPic; // 身份证正面
    private String idPicBack; // 身份证反面
    private String realname;
    private String bankNum; // bank_num

    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public void setRealnameReview(int realnameReview) {
        this.realnameReview = realnameReview;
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

    /**
     * Returns idPic, the front image set by setIdPic.
     */
    public String getFrontImage() {
        return idPic;
    }

    public void setIdPic(String idPic) {
        this.idPic = idPic;
    }

    /**
     * Returns idPicBack, set by setIdPicBack.
     */
    public String getBackImage() {
        return idPicBack;
    }

    public void setIdPicBack(String idPicBack) {
        this.idPicBack = idPicBack;
    }

    /**
     * Same field as getRealname; both names read whatever setRealname stored last.
     */
    public String getRealName() {
        return realname;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getBankNum() {
        return bankNum;
    }

    public void setBankNum(String bankNum) {
        this.bankNum = bankNum;
    }

    /**
     * Until setters run, authStatus and realnameReview are 0 and the strings null.
     */
    public RealNameBankInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the Parcel constructor field by field: the two ints first, then the strings
        // in declaration order. Inserting a field on one side only shifts every later value.
        dest.writeInt(this.authStatus);
        dest.writeInt(this.realnameReview);
        dest.writeString(this.endTime);
        dest.writeString(this.idCard);
        dest.writeString(this.idPic);
        dest.writeString(this.idPicBack);
        dest.writeString(this.realname);
        dest.writeString(this.bankNum);
    }

    /**
     * Mirrors writeToParcel's order exactly; a new field must go at the same position in both.
     */
    protected RealNameBankInfo(Parcel in) {
        this.authStatus = in.readInt();
        this.realnameReview = in.readInt();
        this.endTime = in.readString();
        this.idCard = in.readString();
        this.idPic = in.readString();
        this.idPicBack = in.readString();
        this.realname = in.readString();
        this.bankNum = in.readString();
    }

    /**
     * Required by the framework to rebuild this type from a Parcel.
     */
    public static final Creator<RealNameBankInfo> CREATOR = new Creator<RealNameBankInfo>() {
        @Override
        public RealNameBankInfo createFromParcel(Parcel source) {
            return new RealNameBankInfo(source);
        }

        @Override
        public RealNameBankInfo[] newArray(int size) {
            return new RealNameBankInfo[size];
        }
    };
}
