/*
 * Holds one ad record (id, name, file, link, type and desc id) and makes it Parcelable so it can
 * pass between Android components. writeToParcel flattens the fields, and the protected Parcel
 * constructor rebuilds them. CREATOR is the entry point the framework uses to unparcel.
 */
package com.norreza.epwk_lib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AdData implements Parcelable {
    private int ad_id;
    private String ad_name;
    private String ad_file;
    private String ad_url;
    /**
     * A plain int parcelled with writeInt, so any value round-trips unchanged.
     */
    private int type;
    /**
     * Unlike the int ad_id, desc_id is a String, and it is the last value in the parcel.
     */
    private String desc_id;
    public int getAd_id() {
        return ad_id;
    }

    public void setAd_id(int ad_id) {
        this.ad_id = ad_id;
    }

    public String getAd_name() {
        return ad_name;
    }

    public void setAd_name(String ad_name) {
        this.ad_name = ad_name;
    }

    public String getAd_file() {
        return ad_file;
    }

    public void setAd_file(String ad_file) {
        this.ad_file = ad_file;
    }

    public String getAd_url() {
        return ad_url;
    }

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDesc_id() {
        return desc_id;
    }

    public void setDesc_id(String desc_id) {
        this.desc_id = desc_id;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, name, file, url, type, desc id is the parcel layout. The Parcel
        // constructor must read in exactly this order.
        dest.writeInt(this.ad_id);
        dest.writeString(this.ad_name);
        dest.writeString(this.ad_file);
        dest.writeString(this.ad_url);
        dest.writeInt(this.type);
        dest.writeString(this.desc_id);
    }

    /**
     * Leaves both ints at 0 and all strings null until the setters fill them.
     */
    public AdData() {
    }

    /**
     * Reads the id, the three strings, the type and the desc id, mirroring writeToParcel.
     */
    protected AdData(Parcel in) {
        this.ad_id = in.readInt();
        this.ad_name = in.readString();
        this.ad_file = in.readString();
        this.ad_url = in.readString();
        this.type = in.readInt();
        this.desc_id = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances. createFromParcel
     * delegates to the Parcel constructor, and newArray returns a typed array of the requested
     * size.
     */
    public static final Creator<AdData> CREATOR = new Creator<AdData>() {
        @Override
        public AdData createFromParcel(Parcel source) {
            return new AdData(source);
        }

        @Override
        public AdData[] newArray(int size) {
            return new AdData[size];
        }
    };
}
