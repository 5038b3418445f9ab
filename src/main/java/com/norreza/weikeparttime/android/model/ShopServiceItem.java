/*
 * Holds one service sold by a shop as plain fields with getters and setters. The same class also
 * serves as a placeholder row in the service list when id is set. Nothing here validates or
 * converts values: price, saleNum and focusNum stay strings as received, and the int fields
 * default to 0 until set.
 */
package com.norreza.weikeparttime.android.model;

/**
 * 店铺出售的一项服务(由 ServiceParser.parseServiceList 填充)。
 * id 只用于列表的占位行：1 为无数据，2 为加载失败。
 */
public class ShopServiceItem {
    /**
     * Stays 0 unless set, so a real service row reads 0 here and only the placeholder rows carry 1
     * or 2.
     */
    private int id;
    /**
     * Defaults to 0, so an item parsed without this flag does not read as phone-priced.
     */
    private int isPhonePrice; // is_phone_price，1 为电话议价
    private String indusName; // indus_name
    private String serviceId; // service_id
    /**
     * Kept as the raw string, so formatting or arithmetic needs a parse by the caller, and a
     * non-numeric value passes through unchanged.
     */
    private String price; // price
    private String title; // title
    private String saleNum; // sale_num
    private String focusNum; // focus_num
    private int editFlag; // edit_flag
    private String serviceCity; // service_city
    /**
     * The three guarantee flags are stored as received strings; this class gives no meaning to
     * their values.
     */
    private String carryOut; // carry_out 保证完成
    private String aftermarket; // aftermarket 保证售后
    private String original; // original 保证原创
    /**
     * Callers reading remark or note must allow null, since list items leave both unset.
     */
    private String remark; // 服务列表不带此项
    private String note; // 服务列表不带此项
    private String pic; // pic

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsPhonePrice() {
        return isPhonePrice;
    }

    public void setIsPhonePrice(int isPhonePrice) {
        this.isPhonePrice = isPhonePrice;
    }

    public String getIndusName() {
        return indusName;
    }

    public void setIndusName(String indusName) {
        this.indusName = indusName;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(String saleNum) {
        this.saleNum = saleNum;
    }

    public String getFocusNum() {
        return focusNum;
    }

    public void setFocusNum(String focusNum) {
        this.focusNum = focusNum;
    }

    public int getEditFlag() {
        return editFlag;
    }

    public void setEditFlag(int editFlag) {
        this.editFlag = editFlag;
    }

    public String getServiceCity() {
        return serviceCity;
    }

    public void setServiceCity(String serviceCity) {
        this.serviceCity = serviceCity;
    }

    public String getCarryOut() {
        return carryOut;
    }

    public void setCarryOut(String carryOut) {
        this.carryOut = carryOut;
    }

    public String getAftermarket() {
        return aftermarket;
    }

    public void setAftermarket(String aftermarket) {
        this.aftermarket = aftermarket;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getRemark() {
        return remark;
    }

    public String getNote() {
        return note;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
