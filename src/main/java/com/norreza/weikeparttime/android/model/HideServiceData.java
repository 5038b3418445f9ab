/*
 * Plain holder for the price of hiding a manuscript: one discounted price, per-time, monthly and
 * yearly prices, the user's balance, a balance-payment flag, a vip value and a count of discounted
 * uses. Several getters use different names from their fields and setters. getDiscountPrice reads
 * phonePrice and getFreeCount reads phoneHideNum, so the same value goes in under one name and
 * comes out under another.
 */
package com.norreza.weikeparttime.android.model;

/**
 * 稿件隐藏服务的价格(PriceParser)。
 */
public class HideServiceData {
    /**
     * The prices are doubles and start at 0.0 until set, while balance is kept as a String and
     * stays null until set.
     */
    private double phonePrice; // phone_price 优惠价
    private double timesPrice; // times_price 按次
    private double monthPrice; // month_price 按月
    private double yearPrice; // year_price 按年
    private String balance; // 余额
    private int securityCodeFlag; // is_security_code，1 时可用余额支付
    private int vip;
    private int phoneHideNum; // phone_hide_num 优惠份数

    public double getDiscountPrice() {
        return phonePrice;
    }

    public void setPhonePrice(double phonePrice) {
        this.phonePrice = phonePrice;
    }

    public double getTimesPrice() {
        return timesPrice;
    }

    public void setTimesPrice(double timesPrice) {
        this.timesPrice = timesPrice;
    }

    public double getMonthPrice() {
        return monthPrice;
    }

    public void setMonthPrice(double monthPrice) {
        this.monthPrice = monthPrice;
    }

    public double getYearPrice() {
        return yearPrice;
    }

    public void setYearPrice(double yearPrice) {
        this.yearPrice = yearPrice;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getSecurityCodeFlag() {
        return securityCodeFlag;
    }

    public void setSecurityCodeFlag(int securityCodeFlag) {
        this.securityCodeFlag = securityCodeFlag;
    }

    /**
     * Returns the raw vip int with no mapping, and it is 0 when never set.
     */
    public int getVipState() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getFreeCount() {
        return phoneHideNum;
    }

    public void setPhoneHideNum(int phoneHideNum) {
        this.phoneHideNum = phoneHideNum;
    }
}
