/*
 * Holds three integer rank counts (diamond, tiara_star, tiara) and makes them Parcelable so
 * EvalusateData can nest them with writeParcelable. writeToParcel writes the three ints in that
 * order, and the Parcel constructor reads them back in the same order.
 */
package com.norreza.epwk_lib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Pin_Rank implements Parcelable {
    private int diamond;
    private int tiara_star;
    private int tiara;

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public int getTiara_star() {
        return tiara_star;
    }

    public void setTiara_star(int tiara_star) {
        this.tiara_star = tiara_star;
    }

    public int getTiara() {
        return tiara;
    }

    public void setTiara(int tiara) {
        this.tiara = tiara;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order diamond, tiara_star, tiara must match the constructor. All three are ints, so
        // a swap would quietly exchange their values.
        dest.writeInt(this.diamond);
        dest.writeInt(this.tiara_star);
        dest.writeInt(this.tiara);
    }

    public Pin_Rank() {
    }

    protected Pin_Rank(Parcel in) {
        this.diamond = in.readInt();
        this.tiara_star = in.readInt();
        this.tiara = in.readInt();
    }

    /**
     * Found through Pin_Rank's class loader when EvalusateData calls readParcelable for its nested
     * rank.
     */
    public static final Creator<Pin_Rank> CREATOR = new Creator<Pin_Rank>() {
        @Override
        public Pin_Rank createFromParcel(Parcel source) {
            return new Pin_Rank(source);
        }

        @Override
        public Pin_Rank[] newArray(int size) {
            return new Pin_Rank[size];
        }
    };
}
