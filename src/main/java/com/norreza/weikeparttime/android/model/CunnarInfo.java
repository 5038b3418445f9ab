/*
 * Carries a submission's cunnar settings: whether cunnar is allowed, the purchase status, a note,
 * a free flag and a nested price block. Both classes are Parcelables. The outer writeToParcel
 * writes the price through writeParcelable, so the nested object travels inside the same parcel.
 * In each class the write order and the read order must match field for field.
 */
package com.norreza.weikeparttime.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 稿件的版权卫士(cunnar)信息(CunnarParser.parseCunnar)。
 */
public class CunnarInfo implements Parcelable {
    private int allowWorkCunnar; // allow_work_cunnar
    private int cunnarStatus; // cunnar_status，大于 0 为已购买
    private String workCunnarDesc; // work_cunnar_desc
    private boolean gCunnar; // g_cunnar 免费
    private CunnarPrice cunnarPrice; // cunnar_price

    public int getAllowWorkCunnar() {
        return allowWorkCunnar;
    }

    public void setAllowWorkCunnar(int allowWorkCunnar) {
        this.allowWorkCunnar = allowWorkCunnar;
    }

    public int getCunnarStatus() {
        return cunnarStatus;
    }

    /**
     * Takes an Integer and unboxes it into the int field, so a null argument throws
     * NullPointerException.
     */
    public void setCunnarStatus(Integer cunnarStatus) {
        this.cunnarStatus = cunnarStatus;
    }

    /**
     * Returns workCunnarDesc.
     */
    public String getNote() {
        return workCunnarDesc;
    }

    public void setWorkCunnarDesc(String workCunnarDesc) {
        this.workCunnarDesc = workCunnarDesc;
    }

    /**
     * Returns gCunnar as it was set; the default is false.
     */
    public boolean isFree() {
        return gCunnar;
    }

    public void setGCunnar(boolean gCunnar) {
        this.gCunnar = gCunnar;
    }

    public CunnarPrice getPrice() {
        return cunnarPrice;
    }

    public void setCunnarPrice(CunnarPrice cunnarPrice) {
        this.cunnarPrice = cunnarPrice;
    }

    public CunnarInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.allowWorkCunnar);
        dest.writeInt(this.cunnarStatus);
        dest.writeString(this.workCunnarDesc);
        // The flag is stored as byte 1 or 0 and read back as true for any non-zero byte.
        dest.writeByte(this.gCunnar ? (byte) 1 : (byte) 0);
        // writeParcelable records the class name and also handles a null price, so readParcelable
        // can either rebuild the price or return null.
        dest.writeParcelable(this.cunnarPrice, flags);
    }

    protected CunnarInfo(Parcel in) {
        this.allowWorkCunnar = in.readInt();
        this.cunnarStatus = in.readInt();
        this.workCunnarDesc = in.readString();
        this.gCunnar = in.readByte() != 0;
        // Uses CunnarPrice's class loader so the nested class name written above can be resolved.
        this.cunnarPrice = in.readParcelable(CunnarPrice.class.getClassLoader());
    }

    public static final Creator<CunnarInfo> CREATOR = new Creator<CunnarInfo>() {
        @Override
        public CunnarInfo createFromParcel(Parcel source) {
            return new CunnarInfo(source);
        }

        @Override
        public CunnarInfo[] newArray(int size) {
            return new CunnarInfo[size];
        }
    };

    /**
     * 版权卫士价格。
     */
    public static class CunnarPrice implements Parcelable {
        private String blance; // blance 余额
        private String timesPrice; // times_price
        private String monthPrice; // month_price
        private String yearPrice; // year_price
        private String phoneHideNum; // phone_hide_num

        public void setBlance(String blance) {
            this.blance = blance;
        }

        public String getTimesPrice() {
            return timesPrice;
        }

        public void setTimesPrice(String timesPrice) {
            this.timesPrice = timesPrice;
        }

        public void setMonthPrice(String monthPrice) {
            this.monthPrice = monthPrice;
        }

        public void setYearPrice(String yearPrice) {
            this.yearPrice = yearPrice;
        }

        public void setPhoneHideNum(String phoneHideNum) {
            this.phoneHideNum = phoneHideNum;
        }

        public CunnarPrice() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.blance);
            dest.writeString(this.timesPrice);
            dest.writeString(this.monthPrice);
            dest.writeString(this.yearPrice);
            dest.writeString(this.phoneHideNum);
        }

        protected CunnarPrice(Parcel in) {
            this.blance = in.readString();
            this.timesPrice = in.readString();
            this.monthPrice = in.readString();
            this.yearPrice = in.readString();
            this.phoneHideNum = in.readString();
        }

        /**
         * readParcelable locates this field by reflection when it rebuilds the nested price.
         */
        public static final Creator<CunnarPrice> CREATOR = new Creator<CunnarPrice>() {
            @Override
            public CunnarPrice createFromParcel(Parcel source) {
                return new CunnarPrice(source);
            }

            @Override
            public CunnarPrice[] newArray(int size) {
                return new CunnarPrice[size];
            }
        };
    }
}
