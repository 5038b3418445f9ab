/*
 * Holds the fields of one service detail record: strings, two int flags, a nested Pin_Rank and a
 * list of ImageData, each exposed through a plain getter and setter. It implements Android's
 * Parcelable so an instance can be passed between components. writeToParcel flattens every field
 * in one fixed sequence, and the protected Parcel constructor, reached through CREATOR, reads them
 * back in that same sequence. No method validates or converts a value, so prices, counts and ids
 * stay as whatever strings a caller set, including null.
 */
package com.norreza.epwk_lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ServiceDetailData implements Parcelable {

    private String uid;
    private String username;
    private String price;
    private String unite_price;
    private String sale_num;
    /**
     * Unlike the other fields, this one starts with a capital letter. getShop_name and
     * setShop_name are its accessors, and it is the sixth value written to and read from the
     * parcel.
     */
    private String Shop_name;
    private String w_level_txt;
    private String shop_level_txt;
    private String integrity;
    private String chief_designer;
    private String s_pic;
    private String content;
    private String worksd;
    private String workzl;
    private String worktd;
    private String worksd_name;
    private String workzl_name;
    private String worktd_name;
    /**
     * Parceled as a nested object through writeParcelable, so Pin_Rank has to implement
     * Parcelable. A null value survives the round trip as null.
     */
    private Pin_Rank pin_ico;
    private String w_good_rate;
    private String title;
    private String shop_id;
    private String favorite;
    private String show_name;
    /**
     * Primitive, so it is 0 until set and is parceled with writeInt rather than writeString; the
     * same holds for edit_flag.
     */
    private int is_phone_price;
    private String mobile_price;
    private String mobile_price_unit;
    /**
     * Parceled with writeTypedList and rebuilt through ImageData.CREATOR, so ImageData has to be
     * Parcelable and expose a CREATOR.
     */
    private ArrayList<ImageData> imageDatas;
    private String g_id;
    private String indus_pid;
    private String indus_id;
    private String phone;
    private String qq;
    private String indus_name;
    private String unit_price_name;
    private String mobile_price_unit_name;
    private String min_cash;
    private int edit_flag;
    private String service_province;
    private String service_city;

    public String getService_province() {
        return service_province;
    }

    public void setService_province(String service_province) {
        this.service_province = service_province;
    }

    public String getService_city() {
        return service_city;
    }

    public void setService_city(String service_city) {
        this.service_city = service_city;
    }

    public int getEdit_flag() {
        return edit_flag;
    }

    public void setEdit_flag(int edit_flag) {
        this.edit_flag = edit_flag;
    }

    public String getMin_cash() {
        return min_cash;
    }

    public void setMin_cash(String min_cash) {
        this.min_cash = min_cash;
    }

    public String getWorksd_name() {
        return worksd_name;
    }

    public void setWorksd_name(String worksd_name) {
        this.worksd_name = worksd_name;
    }

    public String getWorkzl_name() {
        return workzl_name;
    }

    public void setWorkzl_name(String workzl_name) {
        this.workzl_name = workzl_name;
    }

    public String getWorktd_name() {
        return worktd_name;
    }

    public void setWorktd_name(String worktd_name) {
        this.worktd_name = worktd_name;
    }

    public String getMobile_price_unit_name() {
        return mobile_price_unit_name;
    }

    public void setMobile_price_unit_name(String mobile_price_unit_name) {
        this.mobile_price_unit_name = mobile_price_unit_name;
    }

    public String getUnit_price_name() {
        return unit_price_name;
    }

    public void setUnit_price_name(String unit_price_name) {
        this.unit_price_name = unit_price_name;
    }

    public String getIndus_name() {
        return indus_name;
    }

    public void setIndus_name(String indus_name) {
        this.indus_name = indus_name;
    }

    public String getG_id() {
        return g_id;
    }

    public void setG_id(String g_id) {
        this.g_id = g_id;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIndus_id() {
        return indus_id;
    }

    public void setIndus_id(String indus_id) {
        this.indus_id = indus_id;
    }

    public String getIndus_pid() {
        return indus_pid;
    }

    public void setIndus_pid(String indus_pid) {
        this.indus_pid = indus_pid;
    }

    public int getIs_phone_price() {
        return is_phone_price;
    }

    public void setIs_phone_price(int is_phone_price) {
        this.is_phone_price = is_phone_price;
    }

    public String getMobile_price() {
        return mobile_price;
    }

    public void setMobile_price(String mobile_price) {
        this.mobile_price = mobile_price;
    }

    public String getMobile_price_unit() {
        return mobile_price_unit;
    }

    public void setMobile_price_unit(String mobile_price_unit) {
        this.mobile_price_unit = mobile_price_unit;
    }

    /**
     * Returns the stored list itself, so any change a caller makes to it also changes this object.
     */
    public ArrayList<ImageData> getImageDatas() {
        return imageDatas;
    }

    /**
     * Keeps the given reference without copying it. Passing null is allowed and is parceled as a
     * null list.
     */
    public void setImageDatas(ArrayList<ImageData> imageDatas) {
        this.imageDatas = imageDatas;
    }

    public String getW_good_rate() {
        return w_good_rate;
    }

    public void setW_good_rate(String w_good_rate) {
        this.w_good_rate = w_good_rate;
    }

    public String getShow_name() {
        return show_name;
    }

    public void setShow_name(String show_name) {
        this.show_name = show_name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUnite_price() {
        return unite_price;
    }

    public void setUnite_price(String unite_price) {
        this.unite_price = unite_price;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getWorksd() {
        return worksd;
    }

    public void setWorksd(String worksd) {
        this.worksd = worksd;
    }

    public Pin_Rank getPin_ico() {
        return pin_ico;
    }

    public void setPin_ico(Pin_Rank pin_ico) {
        this.pin_ico = pin_ico;
    }

    public String getWorktd() {
        return worktd;
    }

    public void setWorktd(String worktd) {
        this.worktd = worktd;
    }

    public String getWorkzl() {
        return workzl;
    }

    public void setWorkzl(String workzl) {
        this.workzl = workzl;
    }

    public String getS_pic() {
        return s_pic;
    }

    public void setS_pic(String s_pic) {
        this.s_pic = s_pic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getChief_designer() {
        return chief_designer;
    }

    public void setChief_designer(String chief_designer) {
        this.chief_designer = chief_designer;
    }

    public String getIntegrity() {
        return integrity;
    }

    public void setIntegrity(String integrity) {
        this.integrity = integrity;
    }

    public String getShop_level_txt() {
        return shop_level_txt;
    }

    public void setShop_level_txt(String shop_level_txt) {
        this.shop_level_txt = shop_level_txt;
    }

    public String getW_level_txt() {
        return w_level_txt;
    }

    public void setW_level_txt(String w_level_txt) {
        this.w_level_txt = w_level_txt;
    }

    public String getShop_name() {
        return Shop_name;
    }

    /**
     * The parameter differs from the field only in case, so the plain assignment needs no this
     * qualifier.
     */
    public void setShop_name(String shop_name) {
        Shop_name = shop_name;
    }

    public String getSale_num() {
        return sale_num;
    }

    public void setSale_num(String sale_num) {
        this.sale_num = sale_num;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Leaves every reference field null and both int fields 0 until the setters are called. Those
     * defaults pass through parceling unchanged.
     */
    public ServiceDetailData() {

    }

    /**
     * Returns 0 because no field holds a file descriptor that the parcel would need to flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 36 strings, two ints, one parcelable and one typed list in a fixed order that the
     * Parcel constructor must repeat exactly, since a parcel carries values without field names.
     * Adding a field means inserting a write here and a read there at the same position. If the
     * constructor dropped its w_good_rate read, title would receive the w_good_rate value, shop_id
     * the title value, and so on down the list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.username);
        dest.writeString(this.price);
        dest.writeString(this.unite_price);
        dest.writeString(this.sale_num);
        dest.writeString(this.Shop_name);
        dest.writeString(this.w_level_txt);
        dest.writeString(this.shop_level_txt);
        dest.writeString(this.integrity);
        dest.writeString(this.chief_designer);
        dest.writeString(this.s_pic);
        dest.writeString(this.content);
        dest.writeString(this.worksd);
        dest.writeString(this.workzl);
        dest.writeString(this.worktd);
        dest.writeString(this.worksd_name);
        dest.writeString(this.workzl_name);
        dest.writeString(this.worktd_name);
        // Passes the caller's flags on, so the nested Pin_Rank is written under the same write
        // options.
        dest.writeParcelable(this.pin_ico, flags);
        dest.writeString(this.w_good_rate);
        dest.writeString(this.title);
        dest.writeString(this.shop_id);
        dest.writeString(this.favorite);
        dest.writeString(this.show_name);
        dest.writeInt(this.is_phone_price);
        dest.writeString(this.mobile_price);
        dest.writeString(this.mobile_price_unit);
        // A null list is written as a length of -1 and comes back as null from
        // createTypedArrayList. Otherwise the count is followed by each ImageData's own fields,
        // with no class name stored.
        dest.writeTypedList(this.imageDatas);
        dest.writeString(this.g_id);
        dest.writeString(this.indus_pid);
        dest.writeString(this.indus_id);
        dest.writeString(this.phone);
        dest.writeString(this.qq);
        dest.writeString(this.indus_name);
        dest.writeString(this.unit_price_name);
        dest.writeString(this.mobile_price_unit_name);
        dest.writeString(this.min_cash);
        dest.writeInt(this.edit_flag);
        dest.writeString(this.service_province);
        dest.writeString(this.service_city);
    }

    /**
     * Rebuilds an instance by reading values in the exact sequence writeToParcel produced them. It
     * is protected and reached through CREATOR.
     */
    protected ServiceDetailData(Parcel in) {
        this.uid = in.readString();
        this.username = in.readString();
        this.price = in.readString();
        this.unite_price = in.readString();
        this.sale_num = in.readString();
        this.Shop_name = in.readString();
        this.w_level_txt = in.readString();
        this.shop_level_txt = in.readString();
        this.integrity = in.readString();
        this.chief_designer = in.readString();
        this.s_pic = in.readString();
        this.content = in.readString();
        this.worksd = in.readString();
        this.workzl = in.readString();
        this.worktd = in.readString();
        this.worksd_name = in.readString();
        this.workzl_name = in.readString();
        this.worktd_name = in.readString();
        // Pin_Rank's class loader is given so the parcel can locate that class when it unmarshals
        // the nested object.
        this.pin_ico = in.readParcelable(Pin_Rank.class.getClassLoader());
        this.w_good_rate = in.readString();
        this.title = in.readString();
        this.shop_id = in.readString();
        this.favorite = in.readString();
        this.show_name = in.readString();
        // readInt here mirrors writeInt(is_phone_price). Reading it any other way would shift
        // every field read after it.
        this.is_phone_price = in.readInt();
        this.mobile_price = in.readString();
        this.mobile_price_unit = in.readString();
        // Uses ImageData.CREATOR to build each element, returning a new list, or null when null
        // was written.
        this.imageDatas = in.createTypedArrayList(ImageData.CREATOR);
        this.g_id = in.readString();
        this.indus_pid = in.readString();
        this.indus_id = in.readString();
        this.phone = in.readString();
        this.qq = in.readString();
        this.indus_name = in.readString();
        this.unit_price_name = in.readString();
        this.mobile_price_unit_name = in.readString();
        this.min_cash = in.readString();
        this.edit_flag = in.readInt();
        this.service_province = in.readString();
        this.service_city = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR when unmarshalling, so renaming it
     * or changing its modifiers breaks reading the object back.
     */
    public static final Parcelable.Creator<ServiceDetailData> CREATOR = new Parcelable.Creator<ServiceDetailData>() {
        public ServiceDetailData createFromParcel(Parcel source) {
            return new ServiceDetailData(source);
        }

        // Returns an array of the requested size with every slot null. Parcel uses it when reading
        // arrays of this type.
        public ServiceDetailData[] newArray(int size) {
            return new ServiceDetailData[size];
        }
    };
}
