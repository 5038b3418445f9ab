/*
 * Holds bank account details, an area given as three names, and two integer status codes, and
 * makes them Parcelable for passing between Android components. writeToParcel writes eight strings
 * and two ints in a fixed order. The protected Parcel constructor reads them back in that same
 * order, and CREATOR exposes it to the framework.
 */
package com.norreza.epwk_lib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BankInfo implements Parcelable {
    private String bank_name;//开户行
    private String bank_a_id;//银行账号
    private String card_num;//账户姓名
    private String bank_sub_name;//开户行支行名称
    private int auth_status;//认证状态是否认证(0.未认证;1.已认证;2.认证中 3.未设置 4驳回)
    /**
     * The three area name fields travel together in the parcel, between auth_status and
     * pay_status.
     */
    private String area_pname;
    private String area_cname;
    private String area_aname;
    private int pay_status;//打款状态  1:待打款 2:已打款 3:重新打款
    private String realname;//真实姓名

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_a_id() {
        return bank_a_id;
    }

    public void setBank_a_id(String bank_a_id) {
        this.bank_a_id = bank_a_id;
    }

    public String getCard_num() {
        return card_num;
    }

    public void setCard_num(String card_num) {
        this.card_num = card_num;
    }

    public String getBank_sub_name() {
        return bank_sub_name;
    }

    public void setBank_sub_name(String bank_sub_name) {
        this.bank_sub_name = bank_sub_name;
    }

    public int getAuth_status() {
        return auth_status;
    }

    public void setAuth_status(int auth_status) {
        this.auth_status = auth_status;
    }

    public String getArea_pname() {
        return area_pname;
    }

    public void setArea_pname(String area_pname) {
        this.area_pname = area_pname;
    }

    public String getArea_cname() {
        return area_cname;
    }

    public void setArea_cname(String area_cname) {
        this.area_cname = area_cname;
    }

    public String getArea_aname() {
        return area_aname;
    }

    public void setArea_aname(String area_aname) {
        this.area_aname = area_aname;
    }

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    /**
     * Leaves both status codes at 0 and every string null.
     */
    public BankInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire layout: bank_name, bank_a_id, card_num, bank_sub_name,
        // auth_status, the three area names, pay_status, then realname. A new field must be
        // appended here and read at the same position in the Parcel constructor.
        dest.writeString(this.bank_name);
        dest.writeString(this.bank_a_id);
        dest.writeString(this.card_num);
        dest.writeString(this.bank_sub_name);
        dest.writeInt(this.auth_status);
        dest.writeString(this.area_pname);
        dest.writeString(this.area_cname);
        dest.writeString(this.area_aname);
        dest.writeInt(this.pay_status);
        dest.writeString(this.realname);
    }

    /**
     * Each read must match writeToParcel one for one. Swapping two string reads would quietly
     * exchange their values, while a string/int mismatch would shift every later field.
     */
    protected BankInfo(Parcel in) {
        this.bank_name = in.readString();
        this.bank_a_id = in.readString();
        this.card_num = in.readString();
        this.bank_sub_name = in.readString();
        this.auth_status = in.readInt();
        this.area_pname = in.readString();
        this.area_cname = in.readString();
        this.area_aname = in.readString();
        this.pay_status = in.readInt();
        this.realname = in.readString();
    }

    /**
     * The framework finds this field by name. newArray returns an array of nulls of the requested
     * size.
     */
    public static final Creator<BankInfo> CREATOR = new Creator<BankInfo>() {
        @Override
        public BankInfo createFromParcel(Parcel source) {
            return new BankInfo(source);
        }

        @Override
        public BankInfo[] newArray(int size) {
            return new BankInfo[size];
        }
    };
}
