/*
 * Holds one evaluation entry: an id, a name, a nested Pin_Rank, descriptive text, a mark string,
 * three star counts and an isDo flag, made Parcelable. writeToParcel writes the nested rank with
 * writeParcelable, and the Parcel constructor reads it back using Pin_Rank's class loader, so
 * Pin_Rank must remain Parcelable with its own CREATOR. The parcel order differs from the field
 * declaration order, and both methods must keep the parcel order.
 */
package com.norreza.epwk_lib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EvalusateData implements Parcelable {
    private String work_id;//威客ID
    private int word_status;//是否评价威客
    private String shopname;//名称
    private Pin_Rank pin_ico;//实名等

    private String level_txt;//文字
    private String content;//具体缩写
    private String mark_status;//星数

    private int one_star;//字向上取整剩1、2、3
    private int two_star;//字向上取整剩1、2、3
    private int three_star;//字向上取整剩1、2、3
    /**
     * A public field with accessors as well, so callers may set it directly; either way it is
     * parcelled as the final byte.
     */
    public boolean isDo;//是否已经评价过

    public boolean isDo() {
        return isDo;
    }

    public void setIsDo(boolean isDo) {
        this.isDo = isDo;
    }

    public String getWork_id() {
        return work_id;
    }

    public void setWork_id(String work_id) {
        this.work_id = work_id;
    }

    public int getWord_status() {
        return word_status;
    }

    public void setWord_status(int word_status) {
        this.word_status = word_status;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public Pin_Rank getPin_ico() {
        return pin_ico;
    }

    public void setPin_ico(Pin_Rank pin_ico) {
        this.pin_ico = pin_ico;
    }

    public String getLevel_txt() {
        return level_txt;
    }

    public void setLevel_txt(String level_txt) {
        this.level_txt = level_txt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMark_status() {
        return mark_status;
    }

    public void setMark_status(String mark_status) {
        this.mark_status = mark_status;
    }

    public int getTwo_star() {
        return two_star;
    }

    public void setTwo_star(int two_star) {
        this.two_star = two_star;
    }

    public int getOne_star() {
        return one_star;
    }

    public void setOne_star(int one_star) {
        this.one_star = one_star;
    }

    public int getThree_star() {
        return three_star;
    }

    public void setThree_star(int three_star) {
        this.three_star = three_star;
    }

    public EvalusateData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.work_id);
        dest.writeString(this.shopname);
        // Flag 0 writes pin_ico as a plain value. A null pin_ico is written as a null marker and
        // read back as null.
        dest.writeParcelable(this.pin_ico, 0);
        dest.writeString(this.level_txt);
        // word_status is written after level_txt rather than in declaration order, and the
        // constructor reads it at this same position.
        dest.writeInt(this.word_status);
        dest.writeString(this.content);
        dest.writeString(this.mark_status);
        dest.writeInt(this.one_star);
        dest.writeInt(this.two_star);
        dest.writeInt(this.three_star);
        // The boolean is stored as one byte: 1 for true, 0 for false.
        dest.writeByte(this.isDo ? (byte) 1 : (byte) 0);
    }

    protected EvalusateData(Parcel in) {
        this.work_id = in.readString();
        this.shopname = in.readString();
        // The class loader lets the parcel resolve Pin_Rank's CREATOR when rebuilding the nested
        // object.
        this.pin_ico = in.readParcelable(Pin_Rank.class.getClassLoader());
        this.level_txt = in.readString();
        this.word_status = in.readInt();
        this.content = in.readString();
        this.mark_status = in.readString();
        this.one_star = in.readInt();
        this.two_star = in.readInt();
        this.three_star = in.readInt();
        // Any non-zero byte reads as true, matching the 1/0 written by writeToParcel.
        this.isDo = in.readByte() != 0;
    }

    public static final Creator<EvalusateData> CREATOR = new Creator<EvalusateData>() {
        @Override
        public EvalusateData createFromParcel(Parcel source) {
            return new EvalusateData(source);
        }

        @Override
        public EvalusateData[] newArray(int size) {
            return new EvalusateData[size];
        }
    };
}
