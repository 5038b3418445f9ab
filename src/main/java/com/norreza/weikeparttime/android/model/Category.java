/*
 * Holds one case category with an id, a name and a case count, and passes it as a Parcelable.
 * Several setters and getters are aliases that read or write the same field. writeToParcel and the
 * Parcel constructor share a fixed order of int, string, int.
 */
package com.norreza.weikeparttime.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 案例分类：名称与案例数，经 Intent 以 Parcelable 传给案例列表。
 */
public class Category implements Parcelable {
    private int cateId; // cate_id
    private String cateName; // cate_name
    private int countCase; // count_case 案例数

    public int getId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    /**
     * setId and setCateId both assign cateId, so either may be used.
     */
    public void setId(int cateId) {
        this.cateId = cateId;
    }

    public String getName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    /**
     * Alias of setCateName; both write cateName.
     */
    public void setName(String cateName) {
        this.cateName = cateName;
    }

    public int getCount() {
        return countCase;
    }

    /**
     * getCount and getCaseCount both return countCase.
     */
    public int getCaseCount() {
        return countCase;
    }

    public void setCountCase(int countCase) {
        this.countCase = countCase;
    }

    public void setCount(int countCase) {
        this.countCase = countCase;
    }

    /**
     * setCountCase, setCount and setCaseCount all write countCase, so the last call wins.
     */
    public void setCaseCount(int countCase) {
        this.countCase = countCase;
    }

    public Category() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cateId);
        dest.writeString(this.cateName);
        dest.writeInt(this.countCase);
    }

    /**
     * Reads cateId, cateName and countCase in the order writeToParcel wrote them.
     */
    protected Category(Parcel in) {
        this.cateId = in.readInt();
        this.cateName = in.readString();
        this.countCase = in.readInt();
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
