/*
 * Extends the shop certification model with shop profile and company licence data. It can also
 * hold a second instance of itself for the nested company details, returned by getAuthInfo.
 * Parcelling is layered in three levels: realname and identity from ShopAuthInfo, then the
 * certificate fields and status from ShopAuth, then this class's fields. The nested instance is
 * written recursively partway through this class's fields. Several getters rename their fields:
 * getModuleOrder, getLegalPerson, getLicenseNumber and getIdCardNumber.
 */
package com.norreza.weikeparttime.android.model;

import android.os.Parcel;

/**
 * 店铺资料(UserInfoParser.parseShopAuth)。嵌套的 shop_info(企业资料)也用本类，由 getAuthInfo() 取得。
 */
public class ShopInfo2 extends ShopAuth {
    private String shopName; // shop_name
    private String shopDesc; // shop_desc
    private String shopType; // shop_type：1 个人，2 工作室，3 企业
    /**
     * getModuleOrder returns the raw comma text; nothing here splits or validates it.
     */
    private String tabOrder; // tab_order 模块顺序，逗号分隔
    private String background;
    /**
     * Same type as the outer object, so it may hold another nested instance in turn, and each
     * level is parcelled in full. null is allowed.
     */
    private ShopInfo2 shopInfo; // shop_info
    private String companyName; // name
    private String companyLeader; // 法人 leader
    private String cardId; // 营业执照号 card_id
    private String companyCardPic; // company_card_pic
    /**
     * Separate from the inherited idCard. getIdCardNumber reads this field, while getIdCard reads
     * ShopAuth's field, so the two can differ.
     */
    private String leaderCard; // 法人身份证号 leader_card
    private String leaderPic; // leader_pic
    private String leaderPicBack; // leader_pic_back

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopDesc() {
        return shopDesc;
    }

    public void setShopDesc(String shopDesc) {
        this.shopDesc = shopDesc;
    }

    public String getShopType() {
        return shopType;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    public String getModuleOrder() {
        return tabOrder;
    }

    public void setTabOrder(String tabOrder) {
        this.tabOrder = tabOrder;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    /**
     * Returns the nested instance by reference, or null until setShopInfo stores one.
     */
    public ShopInfo2 getAuthInfo() {
        return shopInfo;
    }

    public void setShopInfo(ShopInfo2 shopInfo) {
        this.shopInfo = shopInfo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getLegalPerson() {
        return companyLeader;
    }

    public void setCompanyLeader(String companyLeader) {
        this.companyLeader = companyLeader;
    }

    public String getLicenseNumber() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCompanyCardPic(String companyCardPic) {
        this.companyCardPic = companyCardPic;
    }

    public String getIdCardNumber() {
        return leaderCard;
    }

    public void setLeaderCard(String leaderCard) {
        this.leaderCard = leaderCard;
    }

    public void setLeaderPic(String leaderPic) {
        this.leaderPic = leaderPic;
    }

    public void setLeaderPicBack(String leaderPicBack) {
        this.leaderPicBack = leaderPicBack;
    }

    /**
     * Every field starts null and upStatus starts at 0, so a new instance reports the under-review
     * status, with no nested instance.
     */
    public ShopInfo2() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Runs first so realname, identity and the ShopAuth fields lead the parcel. The Parcel
        // constructor reads in the same layered order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.shopName);
        dest.writeString(this.shopDesc);
        dest.writeString(this.shopType);
        dest.writeString(this.tabOrder);
        dest.writeString(this.background);
        // The whole nested layout is written here, including its own nested slot, before
        // companyName. If there is no nested instance, a null marker is written instead.
        dest.writeParcelable(this.shopInfo, flags);
        dest.writeString(this.companyName);
        dest.writeString(this.companyLeader);
        dest.writeString(this.cardId);
        dest.writeString(this.companyCardPic);
        dest.writeString(this.leaderCard);
        dest.writeString(this.leaderPic);
        dest.writeString(this.leaderPicBack);
    }

    /**
     * super(in) consumes the two base strings plus ShopAuth's six strings and one int before these
     * reads start.
     */
    protected ShopInfo2(Parcel in) {
        super(in);
        this.shopName = in.readString();
        this.shopDesc = in.readString();
        this.shopType = in.readString();
        this.tabOrder = in.readString();
        this.background = in.readString();
        // ShopInfo2's loader lets the framework find this class for the nested object. Recursion
        // ends at the first null marker.
        this.shopInfo = in.readParcelable(ShopInfo2.class.getClassLoader());
        this.companyName = in.readString();
        this.companyLeader = in.readString();
        this.cardId = in.readString();
        this.companyCardPic = in.readString();
        this.leaderCard = in.readString();
        this.leaderPic = in.readString();
        this.leaderPicBack = in.readString();
    }

    /**
     * The one class in this chain with a CREATOR, so the ShopAuthInfo and ShopAuth data are
     * rebuilt only through it.
     */
    public static final Creator<ShopInfo2> CREATOR = new Creator<ShopInfo2>() {
        @Override
        public ShopInfo2 createFromParcel(Parcel source) {
            return new ShopInfo2(source);
        }

        @Override
        public ShopInfo2[] newArray(int size) {
            return new ShopInfo2[size];
        }
    };
}
