/*
 * Pairs a numeric finance id with its name and makes the pair Parcelable. writeToParcel writes the
 * id and then the name, and the Parcel constructor, reached through CREATOR, reads them in that
 * order.
 */
package com.norreza.epwk_lib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Finance_Search implements Parcelable {
    private int finance_id;
    private String finance_name;

    public int getFinance_id() {
        return finance_id;
    }

    public void setFinance_id(int finance_id) {
        this.finance_id = finance_id;
    }

    public String getFinance_name() {
        return finance_name;
    }

    public void setFinance_name(String finance_name) {
        this.finance_name = finance_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int must come before the string; reading them in the other order would misread the
        // bytes.
        dest.writeInt(this.finance_id);
        dest.writeString(this.finance_name);
    }

    /**
     * Leaves finance_id at 0 and finance_name null.
     */
    public Finance_Search() {
    }

    protected Finance_Search(Parcel in) {
        this.finance_id = in.readInt();
        this.finance_name = in.readString();
    }

    public static final Creator<Finance_Search> CREATOR = new Creator<Finance_Search>() {
        @Override
        public Finance_Search createFromParcel(Parcel source) {
            return new Finance_Search(source);
        }

        @Override
        public Finance_Search[] newArray(int size) {
            return new Finance_Search[size];
        }
    };
}
