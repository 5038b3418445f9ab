/*
 * Base of the shop certification models. It holds the real name and identity type and writes them
 * at the start of the parcel. getRealName and getRealnameType are second names for getRealname and
 * getIdentity.
 */
package com.norreza.weikeparttime.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 店铺认证里的实名部分。
 */
public abstract class ShopAuthInfo implements Parcelable {
    private String realname;
    private String identity; // personal / company

    public String getRealname() {
        return realname;
    }

    public String getRealName() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getIdentity() {
        return identity;
    }

    public String getRealnameType() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    protected ShopAuthInfo() {
    }

    /**
     * Subclasses here inherit this 0, since no field written is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.realname);
        dest.writeString(this.identity);
    }

    /**
     * Called first by subclass constructors through super(in), so these two reads consume the
     * parcel's first two strings.
     */
    protected ShopAuthInfo(Parcel in) {
        this.realname = in.readString();
        this.identity = in.readString();
    }
}
