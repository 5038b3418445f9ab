/*
 * Holds a task poster's contact details as five nullable strings with getters and setters, and
 * implements Parcelable so the object can be placed in an Intent or Bundle. writeToParcel writes
 * the fields in a fixed order, and the protected Parcel constructor reads them back in that same
 * order. CREATOR is what Android uses to rebuild the object from a Parcel.
 */
package com.norreza.epwk_lib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 任务发布者的联系方式，以及发布者选择的联系方式 task_contact_way。
 */
public class ContactData implements Parcelable {
    private String phone;
    private String mail;
    private String qq;
    private String wechat;
    private String task_contact_way;

    public ContactData() {
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getTask_contact_way() {
        return task_contact_way;
    }

    public void setTask_contact_way(String task_contact_way) {
        this.task_contact_way = task_contact_way;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor.
        dest.writeString(this.phone);
        dest.writeString(this.mail);
        dest.writeString(this.qq);
        dest.writeString(this.wechat);
        dest.writeString(this.task_contact_way);
    }

    /**
     * Reads the five strings in the order writeToParcel wrote them. A new field must sit at the
     * same position on both sides, or every later field ends up in the wrong slot.
     */
    protected ContactData(Parcel in) {
        this.phone = in.readString();
        this.mail = in.readString();
        this.qq = in.readString();
        this.wechat = in.readString();
        this.task_contact_way = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when unparceling, so it must stay public,
     * static and final under that name.
     */
    public static final Creator<ContactData> CREATOR = new Creator<ContactData>() {
        @Override
        public ContactData createFromParcel(Parcel source) {
            return new ContactData(source);
        }

        @Override
        public ContactData[] newArray(int size) {
            return new ContactData[size];
        }
    };
}
