/*
 * Holds one service promise of a guarantee program, with a name, content and level. It passes as a
 * Parcelable carrying three strings in a fixed order.
 */
package com.norreza.weikeparttime.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 诚信卫士的一项服务承诺。
 */
public class Guarantee implements Parcelable {
    private String name;
    private String content;
    /**
     * Kept as a string, so comparisons must use the text values, such as "20", not ints.
     */
    private String level; // 20 铜，30 银，40 金

    /**
     * Returns name; there is no getName.
     */
    public String getTitle() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public Guarantee() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.content);
        dest.writeString(this.level);
    }

    /**
     * Reads name, content and level back in the order writeToParcel wrote them.
     */
    protected Guarantee(Parcel in) {
        this.name = in.readString();
        this.content = in.readString();
        this.level = in.readString();
    }

    public static final Creator<Guarantee> CREATOR = new Creator<Guarantee>() {
        @Override
        public Guarantee createFromParcel(Parcel source) {
            return new Guarantee(source);
        }

        @Override
        public Guarantee[] newArray(int size) {
            return new Guarantee[size];
        }
    };
}
