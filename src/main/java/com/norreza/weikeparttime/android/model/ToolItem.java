/*
 * Holds one purchasable tool with its prices. The same class is reused for a purchase-page card
 * and for an order result, so any one instance fills only the fields its use needs. Prices come in
 * four periods, each with a normal and a VIP value, stored as doubles. Many members are aliases:
 * getType and getToolType share type, setTitle, setToolName and setCardName all write title, and
 * the season fields are read through Quarter-named getters. It is Parcelable, with writeToParcel
 * and the Parcel constructor listing all twenty-three fields in one order.
 */
package com.norreza.weikeparttime.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 工具(稿件隐藏、版权卫士、消息推送、诚信卫士)，也用作购买页的卡片和下单结果。
 * type：1 稿件隐藏，2 版权卫士，3 消息推送，4 诚信卫士。
 */
public class ToolItem implements Parcelable {
    /**
     * Shared by the tool and card uses; it defaults to 0, which is outside the 1 to 4 range listed
     * in the class comment.
     */
    private int type;
    private String title; // 工具名或卡片名
    private String description;
    private String showDesc; // show_desc
    /**
     * Prices are binary doubles, so amounts such as 0.1 are approximate: 0.1 + 0.2 evaluates to
     * 0.30000000000000004, and shown prices need formatting to two places.
     */
    private double timesPrice; // times_price
    private double monthPrice; // month_price
    private double seasonPrice; // season_price
    private double yearPrice; // year_price
    /**
     * Nothing here picks between the normal and VIP prices; the caller chooses, and getVipStatus
     * exposes the is_vip flag kept in vip.
     */
    private double timesPriceVip; // times_price_vip
    private double monthPriceVip; // month_price_vip
    private double seasonPriceVip; // season_price_vip
    private double yearPriceVip; // year_price_vip
    /**
     * An int flag as received; no check limits it to 0 or 1.
     */
    private int vip; // is_vip
    private String monthDesc; // month_desc
    private String seasonDesc; // season_desc
    /**
     * Amount of an order result; 0.0 until set.
     */
    private double orderCash; // order_cash
    private String username; // 购买人
    private String orderName; // order_name
    private String orderId; // order_id
    private int buyNum; // buy_num
    private String cardDesc;
    private int cardType; // 1 次卡，2 月卡，3 季卡，4 年卡
    /**
     * Kept as an int, so setSelected can store any value, and only the value 1 means selected.
     */
    private int selected; // 1 为选中

    public int getType() {
        return type;
    }

    public int getToolType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setToolType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getToolName() {
        return title;
    }

    /**
     * Third read alias of title, alongside getTitle and getToolName.
     */
    public String getName() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToolName(String title) {
        this.title = title;
    }

    public void setCardName(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShowDesc() {
        return showDesc;
    }

    public void setShowDesc(String showDesc) {
        this.showDesc = showDesc;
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

    public double getSeasonPrice() {
        return seasonPrice;
    }

    /**
     * Same value as getSeasonPrice; the Quarter name matches getVipQuarterPrice and
     * getQuarterDesc.
     */
    public double getQuarterPrice() {
        return seasonPrice;
    }

    public void setSeasonPrice(double seasonPrice) {
        this.seasonPrice = seasonPrice;
    }

    public double getYearPrice() {
        return yearPrice;
    }

    public void setYearPrice(double yearPrice) {
        this.yearPrice = yearPrice;
    }

    public double getVipTimesPrice() {
        return timesPriceVip;
    }

    public void setTimesPriceVip(double timesPriceVip) {
        this.timesPriceVip = timesPriceVip;
    }

    public double getVipMonthPrice() {
        return monthPriceVip;
    }

    public void setMonthPriceVip(double monthPriceVip) {
        this.monthPriceVip = monthPriceVip;
    }

    public double getVipQuarterPrice() {
        return seasonPriceVip;
    }

    public void setSeasonPriceVip(double seasonPriceVip) {
        this.seasonPriceVip = seasonPriceVip;
    }

    public double getVipYearPrice() {
        return yearPriceVip;
    }

    public void setYearPriceVip(double yearPriceVip) {
        this.yearPriceVip = yearPriceVip;
    }

    public int getVipStatus() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getMonthDesc() {
        return monthDesc;
    }

    public void setMonthDesc(String monthDesc) {
        this.monthDesc = monthDesc;
    }

    public String getQuarterDesc() {
        return seasonDesc;
    }

    public void setSeasonDesc(String seasonDesc) {
        this.seasonDesc = seasonDesc;
    }

    public double getOrderCash() {
        return orderCash;
    }

    public void setOrderCash(double orderCash) {
        this.orderCash = orderCash;
    }

    /**
     * Returns the buyer name stored by setUsername.
     */
    public String getBuyer() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOrderDetail() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getOrderNo() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getCardDesc() {
        return cardDesc;
    }

    public void setCardDesc(String cardDesc) {
        this.cardDesc = cardDesc;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getSelectState() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public ToolItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is type, three strings, eight prices, vip, two descriptions, order cash, three
        // order strings, buy count, card description, card type, selected. The constructor below
        // must mirror it exactly, since a Parcel keeps no field names.
        dest.writeInt(this.type);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.showDesc);
        dest.writeDouble(this.timesPrice);
        dest.writeDouble(this.monthPrice);
        dest.writeDouble(this.seasonPrice);
        dest.writeDouble(this.yearPrice);
        dest.writeDouble(this.timesPriceVip);
        dest.writeDouble(this.monthPriceVip);
        dest.writeDouble(this.seasonPriceVip);
        dest.writeDouble(this.yearPriceVip);
        dest.writeInt(this.vip);
        dest.writeString(this.monthDesc);
        dest.writeString(this.seasonDesc);
        dest.writeDouble(this.orderCash);
        dest.writeString(this.username);
        dest.writeString(this.orderName);
        dest.writeString(this.orderId);
        dest.writeInt(this.buyNum);
        dest.writeString(this.cardDesc);
        dest.writeInt(this.cardType);
        dest.writeInt(this.selected);
    }

    /**
     * Reads the fields in the same order and leaves none out, so every value set before parceling,
     * including selected and the order fields, survives the copy.
     */
    protected ToolItem(Parcel in) {
        this.type = in.readInt();
        this.title = in.readString();
        this.description = in.readString();
        this.showDesc = in.readString();
        this.timesPrice = in.readDouble();
        this.monthPrice = in.readDouble();
        this.seasonPrice = in.readDouble();
        this.yearPrice = in.readDouble();
        this.timesPriceVip = in.readDouble();
        this.monthPriceVip = in.readDouble();
        this.seasonPriceVip = in.readDouble();
        this.yearPriceVip = in.readDouble();
        this.vip = in.readInt();
        this.monthDesc = in.readString();
        this.seasonDesc = in.readString();
        this.orderCash = in.readDouble();
        this.username = in.readString();
        this.orderName = in.readString();
        this.orderId = in.readString();
        this.buyNum = in.readInt();
        this.cardDesc = in.readString();
        this.cardType = in.readInt();
        this.selected = in.readInt();
    }

    /**
     * Android calls createFromParcel to rebuild one item and newArray to size a typed array of
     * nulls.
     */
    public static final Creator<ToolItem> CREATOR = new Creator<ToolItem>() {
        @Override
        public ToolItem createFromParcel(Parcel source) {
            return new ToolItem(source);
        }

        @Override
        public ToolItem[] newArray(int size) {
            return new ToolItem[size];
        }
    };
}
