/*
 * Carries update information (a version number, a url, a force_update int and update text) and
 * implements Parcelable so it can travel in an Android Parcel. writeToParcel and the Parcel
 * constructor handle the four fields in the same order, and CREATOR routes unmarshalling to that
 * constructor.
 */
package com.norreza.epwk_lib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateModel implements Parcelable {
    /**
     * A boxed Float, so it can be null. That is why it is parceled with writeValue and readValue,
     * which record a type tag and accept null, instead of writeFloat.
     */
    private Float version;
    private String url;
    private int force_update;
    private String update_content;

    public Float getVersion() {
        return version;
    }

    public void setVersion(Float version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getForce_update() {
        return force_update;
    }

    public void setForce_update(int force_update) {
        this.force_update = force_update;
    }

    public String getUpdate_content() {
        return update_content;
    }

    public void setUpdate_content(String update_content) {
        this.update_content = update_content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.version);
        dest.writeString(this.url);
        dest.writeInt(this.force_update);
        dest.writeString(this.update_content);
    }

    public UpdateModel() {
    }

    protected UpdateModel(Parcel in) {
        // readValue returns Object, so the cast is required. A null written by writeValue reads
        // back as null, which the cast passes through.
        this.version = (Float) in.readValue(Float.class.getClassLoader());
        this.url = in.readString();
        this.force_update = in.readInt();
        this.update_content = in.readString();
    }

    /**
     * The public static field the platform uses to rebuild instances through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<UpdateModel> CREATOR = new Parcelable.Creator<UpdateModel>() {
        @Override
        public UpdateModel createFromParcel(Parcel source) {
            return new UpdateModel(source);
        }

        @Override
        public UpdateModel[] newArray(int size) {
            return new UpdateModel[size];
        }
    };
}
