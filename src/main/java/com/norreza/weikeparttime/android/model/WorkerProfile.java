package com.norreza.weikeparttime.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 实名认证信息(UserInfoParser.parseRealnameAuth，字段对应见那里)。
 */
public class WorkerProfile implements Parcelable {
    private int gender; // is_long：1 为证件长期有效
    private int age; // auth_status，-1 为无法解析
    private int years; // auth_new：0 旧版认证，1 新版
    private String introduction; // end_time 证件到期(秒)
    private String address; // id_card
    private String zipCode; // id_pic
    private String city; // id_pic_back
    private String avatarUrl; // identity：personal / company
    private String district; // realname
    private String province; // leader
    private String name; // zone
    private String wechat; // leader_pic
    private String bio; // leader_pic_back
    private String phone; // leader_card
    private String score; // realname_new_review

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getYears() {
        return years;
    }

    public int getIsNewAuth() {
        return years;
    }

    public void setYears(int years) {
        this.years = years;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getDistrict() {
        return district;
    }

    public String getRealname() {
        return district;
    }

    public String getRealName() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public WorkerProfile() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.gender);
        dest.writeInt(this.age);
        dest.writeInt(this.years);
        dest.writeString(this.introduction);
        dest.writeString(this.address);
        dest.writeString(this.zipCode);
        dest.writeString(this.city);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.district);
        dest.writeString(this.province);
        dest.writeString(this.name);
        dest.writeString(this.wechat);
        dest.writeString(this.bio);
        dest.writeString(this.phone);
        dest.writeString(this.score);
    }

    protected WorkerProfile(Parcel in) {
        this.gender = in.readInt();
        this.age = in.readInt();
        this.years = in.readInt();
        this.introduction = in.readString();
        this.address = in.readString();
        this.zipCode = in.readString();
        this.city = in.readString();
        this.avatarUrl = in.readString();
        this.district = in.readString();
        this.province = in.readString();
        this.name = in.readString();
        this.wechat = in.readString();
        this.bio = in.readString();
        this.phone = in.readString();
        this.score = in.readString();
    }

    public static final Creator<WorkerProfile> CREATOR = new Creator<WorkerProfile>() {
        @Override
        public WorkerProfile createFromParcel(Parcel source) {
            return new WorkerProfile(source);
        }

        @Override
        public WorkerProfile[] newArray(int size) {
            return new WorkerProfile[size];
        }
    };
}
