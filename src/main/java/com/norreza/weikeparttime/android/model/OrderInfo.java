package com.norreza.weikeparttime.android.model;

/**
 * 店铺出售的一项服务(ServiceParser.parseServiceList，字段对应见那里)。
 * id 只用于列表的占位行：1 为无数据，2 为有数据。
 */
public class OrderInfo {
    private int id;
    private int quantity; // is_phone_price，1 为电话议价
    private String email; // indus_name
    private String name; // service_id
    private String phone; // price
    private String code; // title
    private String address; // sale_num
    private String province; // focus_num
    private int sortOrder; // edit_flag
    private String district; // service_city
    private String street; // carry_out 保证完成
    private String zipCode; // aftermarket 保证售后
    private String country; // original 保证原创
    private String remark; // 服务列表不带此项
    private String note; // 服务列表不带此项
    private String city; // pic

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getRemark() {
        return remark;
    }

    public String getNote() {
        return note;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
