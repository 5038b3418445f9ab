/*
 * Models one shop's details for its pages and carries them between screens as a Parcelable. Nearly
 * every value, including scores, rates and flags, is kept as raw text and is not parsed or checked
 * here; only three flags are ints. Many getters give a field a second or third name, so one setter
 * can change several getters at once. writeToParcel and the Parcel constructor walk the fields in
 * one fixed order, ending with the nested rank object. CREATOR connects that constructor to the
 * framework.
 */
package com.norreza.weikeparttime.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norreza.epwk_lib.model.Pin_Rank;

/**
 * 店铺详情(ShopDataParser.parseShopInfo)，在店铺页的各个 Fragment 之间以 Parcelable 传递。
 */
public class ShopInfo implements Parcelable {
    /**
     * Returned by both getShopId and getId.
     */
    private String shopId; // shop_id
    private String shopName; // shop_name
    /**
     * Read by getShopFace, getShopLogo and getAvatar, so setPic changes all three.
     */
    private String pic; // 店铺头像
    private String creditScore; // credit_score 信用分
    /**
     * Kept as text, so any percent sign or decimal format passes through unchanged.
     */
    private String haoping; // 好评率
    private String moneyTotal; // moneytotal 交易额
    /**
     * Exposed as getVipName.
     */
    private String shopLevelTxt; // shop_level_txt
    /**
     * Exposed as getWeikeLevel; its setter is setWLevelTxt.
     */
    private String wLevelTxt; // w_level_txt
    /**
     * The four auth flags are stored as strings. Their getters put the words in the other order:
     * getBankAuth, getEmailAuth, getMobileAuth and getRealnameAuth.
     */
    private String authBank; // auth_bank
    private String authEmail; // auth_email
    private String authMobile; // auth_mobile
    private String authRealname; // auth_realname
    /**
     * Both getIntegrityStatus and getHonestyStatus return it.
     */
    private String integrity; // 诚信卫士
    private String chiefDesigner; // chief_designer
    /**
     * Exposed as getShopType. Compare it as a string, as in "3".equals(getShopType()), because ==
     * on strings tests identity, not content.
     */
    private String userType; // user_type：1 个人，2 工作室，3 企业
    private String perfectDegree; // perfect_degree
    private String mobileHidden; // mobile_hidden
    private String shopDesc; // shop_desc
    /**
     * Rates and counts stay text; arithmetic on them needs parsing by the caller.
     */
    private String refundRate; // refund_rate 退款率
    private String disputeRate; // dispute_rate 纠纷率
    private String takeNum; // take_num 中标次数
    /**
     * Both getUid and getOwnerUid return it.
     */
    private String uid; // 店主 uid
    private String username;
    private String idPic; // id_pic 营业执照
    private String idPicBig; // id_pic_big
    /**
     * Read through getAuthType and set through setHasIdPic, which takes an Integer.
     */
    private int hasIdPic; // 有营业执照为 1(企业认证)，否则 0(个人认证)
    private int isClose; // is_close
    private int isFavorite; // is_favorite
    /**
     * Exposed as getShijiaStatus.
     */
    private String shijia;
    private String province;
    private String city;
    /**
     * getPageOrder returns the raw comma text, for example "2,1,3". Splitting it and handling an
     * empty or null value is left to the caller.
     */
    private String tabOrder; // tab_order 模块顺序，逗号分隔
    private String shopBackground; // shop_background
    /**
     * Read by both getShareTitle and getShareSummary, so a share's title and summary are always
     * the same text.
     */
    private String shopNameIndex; // shop_name_index 分享标题
    /**
     * Has a setter but no getter; it is still written to and read from the parcel.
     */
    private String picUrl; // picurl
    /**
     * Exposed as getShareUrl.
     */
    private String url; // 分享链接
    private Pin_Rank rank; // 钻石、皇冠、王冠

    public String getShopId() {
        return shopId;
    }

    public String getId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopFace() {
        return pic;
    }

    public String getShopLogo() {
        return pic;
    }

    public String getAvatar() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getCreditScore() {
        return creditScore;
    }

    public void setCreditScore(String creditScore) {
        this.creditScore = creditScore;
    }

    public String getHaoping() {
        return haoping;
    }

    public void setHaoping(String haoping) {
        this.haoping = haoping;
    }

    public String getMoneyTotal() {
        return moneyTotal;
    }

    public void setMoneyTotal(String moneyTotal) {
        this.moneyTotal = moneyTotal;
    }

    public String getVipName() {
        return shopLevelTxt;
    }

    public void setShopLevelTxt(String shopLevelTxt) {
        this.shopLevelTxt = shopLevelTxt;
    }

    public String getWeikeLevel() {
        return wLevelTxt;
    }

    public void setWLevelTxt(String wLevelTxt) {
        this.wLevelTxt = wLevelTxt;
    }

    public String getBankAuth() {
        return authBank;
    }

    public void setAuthBank(String authBank) {
        this.authBank = authBank;
    }

    public String getEmailAuth() {
        return authEmail;
    }

    public void setAuthEmail(String authEmail) {
        this.authEmail = authEmail;
    }

    public String getMobileAuth() {
        return authMobile;
    }

    public void setAuthMobile(String authMobile) {
        this.authMobile = authMobile;
    }

    public String getRealnameAuth() {
        return authRealname;
    }

    public void setAuthRealname(String authRealname) {
        this.authRealname = authRealname;
    }

    public String getIntegrityStatus() {
        return integrity;
    }

    public String getHonestyStatus() {
        return integrity;
    }

    public void setIntegrity(String integrity) {
        this.integrity = integrity;
    }

    public String getChiefStatus() {
        return chiefDesigner;
    }

    public void setChiefDesigner(String chiefDesigner) {
        this.chiefDesigner = chiefDesigner;
    }

    public String getShopType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setPerfectDegree(String perfectDegree) {
        this.perfectDegree = perfectDegree;
    }

    public void setMobileHidden(String mobileHidden) {
        this.mobileHidden = mobileHidden;
    }

    public String getShopDesc() {
        return shopDesc;
    }

    public void setShopDesc(String shopDesc) {
        this.shopDesc = shopDesc;
    }

    public String getRefundRate() {
        return refundRate;
    }

    public void setRefundRate(String refundRate) {
        this.refundRate = refundRate;
    }

    public String getDisputeRate() {
        return disputeRate;
    }

    public void setDisputeRate(String disputeRate) {
        this.disputeRate = disputeRate;
    }

    public String getTakeNum() {
        return takeNum;
    }

    public void setTakeNum(String takeNum) {
        this.takeNum = takeNum;
    }

    public String getUid() {
        return uid;
    }

    public String getOwnerUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLicenceImage() {
        return idPic;
    }

    public void setIdPic(String idPic) {
        this.idPic = idPic;
    }

    public String getLicenceUrl() {
        return idPicBig;
    }

    public void setIdPicBig(String idPicBig) {
        this.idPicBig = idPicBig;
    }

    public int getAuthType() {
        return hasIdPic;
    }

    /**
     * Unboxes into the int field, so a null argument throws NullPointerException. Callers must
     * pass a value, such as 0 when there is no licence.
     */
    public void setHasIdPic(Integer hasIdPic) {
        this.hasIdPic = hasIdPic;
    }

    public int getIsClose() {
        return isClose;
    }

    public void setIsClose(int isClose) {
        this.isClose = isClose;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getShijiaStatus() {
        return shijia;
    }

    public void setShijia(String shijia) {
        this.shijia = shijia;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPageOrder() {
        return tabOrder;
    }

    public void setTabOrder(String tabOrder) {
        this.tabOrder = tabOrder;
    }

    public String getBackgroundImage() {
        return shopBackground;
    }

    public void setShopBackground(String shopBackground) {
        this.shopBackground = shopBackground;
    }

    public String getShareTitle() {
        return shopNameIndex;
    }

    public String getShareSummary() {
        return shopNameIndex;
    }

    public void setShopNameIndex(String shopNameIndex) {
        this.shopNameIndex = shopNameIndex;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getShareUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRank(Pin_Rank rank) {
        this.rank = rank;
    }

    /**
     * With no setters called, hasIdPic, isClose and isFavorite are 0, and the strings and rank are
     * null.
     */
    public ShopInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fixed layout: 25 strings from shopId to idPicBig, then three ints (hasIdPic, isClose,
        // isFavorite), then eight strings from shijia to url, then rank. The Parcel constructor
        // must read the same layout.
        dest.writeString(this.shopId);
        dest.writeString(this.shopName);
        dest.writeString(this.pic);
        dest.writeString(this.creditScore);
        dest.writeString(this.haoping);
        dest.writeString(this.moneyTotal);
        dest.writeString(this.shopLevelTxt);
        dest.writeString(this.wLevelTxt);
        dest.writeString(this.authBank);
        dest.writeString(this.authEmail);
        dest.writeString(this.authMobile);
        dest.writeString(this.authRealname);
        dest.writeString(this.integrity);
        dest.writeString(this.chiefDesigner);
        dest.writeString(this.userType);
        dest.writeString(this.perfectDegree);
        dest.writeString(this.mobileHidden);
        dest.writeString(this.shopDesc);
        dest.writeString(this.refundRate);
        dest.writeString(this.disputeRate);
        dest.writeString(this.takeNum);
        dest.writeString(this.uid);
        dest.writeString(this.username);
        dest.writeString(this.idPic);
        dest.writeString(this.idPicBig);
        // The ints sit between runs of strings. If one write moves without its matching read,
        // later reads take strings as ints and ints as strings, corrupting every field after it.
        dest.writeInt(this.hasIdPic);
        dest.writeInt(this.isClose);
        dest.writeInt(this.isFavorite);
        dest.writeString(this.shijia);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.tabOrder);
        dest.writeString(this.shopBackground);
        dest.writeString(this.shopNameIndex);
        dest.writeString(this.picUrl);
        dest.writeString(this.url);
        // writeParcelable stores the object's class name and then its own data, or a null marker
        // when rank is unset. A null rank therefore comes back as null.
        dest.writeParcelable(this.rank, flags);
    }

    /**
     * Mirror of writeToParcel; any new field must go at the same position in both methods.
     */
    protected ShopInfo(Parcel in) {
        this.shopId = in.readString();
        this.shopName = in.readString();
        this.pic = in.readString();
        this.creditScore = in.readString();
        this.haoping = in.readString();
        this.moneyTotal = in.readString();
        this.shopLevelTxt = in.readString();
        this.wLevelTxt = in.readString();
        this.authBank = in.readString();
        this.authEmail = in.readString();
        this.authMobile = in.readString();
        this.authRealname = in.readString();
        this.integrity = in.readString();
        this.chiefDesigner = in.readString();
        this.userType = in.readString();
        this.perfectDegree = in.readString();
        this.mobileHidden = in.readString();
        this.shopDesc = in.readString();
        this.refundRate = in.readString();
        this.disputeRate = in.readString();
        this.takeNum = in.readString();
        this.uid = in.readString();
        this.username = in.readString();
        this.idPic = in.readString();
        this.idPicBig = in.readString();
        this.hasIdPic = in.readInt();
        this.isClose = in.readInt();
        this.isFavorite = in.readInt();
        this.shijia = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.tabOrder = in.readString();
        this.shopBackground = in.readString();
        this.shopNameIndex = in.readString();
        this.picUrl = in.readString();
        this.url = in.readString();
        // Pin_Rank's class loader lets the framework find that class from the stored name when it
        // rebuilds the object.
        this.rank = in.readParcelable(Pin_Rank.class.getClassLoader());
    }

    /**
     * Required by the framework to rebuild ShopInfo from a Parcel, for example when it is passed
     * in a Bundle.
     */
    public static final Creator<ShopInfo> CREATOR = new Creator<ShopInfo>() {
        @Override
        public ShopInfo createFromParcel(Parcel source) {
            return new ShopInfo(source);
        }

        @Override
        public ShopInfo[] newArray(int size) {
            return new ShopInfo[size];
        }
    };
}
