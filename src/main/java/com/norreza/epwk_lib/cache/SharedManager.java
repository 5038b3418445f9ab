/*
 * Persists the app's login, profile, verification, display-toggle and counter values in one
 * private SharedPreferences file, reached through a single lazily created instance from
 * getInstance. Each setter opens an editor, writes one key and commits at once, and each getter
 * reads the key back with a fixed default, so a key never written reads as that default. Balance,
 * phone, email, location fields, QQ, WeChat and the saved password pass through encode before
 * storage and decode after reading, and both hand the work to UCenter. clean and cleanAll wipe the
 * whole file. clean first copies out the account, and the password too when remember is set,
 * writes them back, then sets every guide key to 0.
 */
package com.norreza.epwk_lib.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.norreza.epwk_lib.uc.UCenter;

public class SharedManager {

    /**
     * Created on the first getInstance call and kept after that; the Context passed on that first
     * call is the one every later method uses, including encode and decode.
     */
    private static SharedManager instance = null;
    private int chatUid;
    /**
     * Read only in the constructor, so reassigning this public field after the instance exists
     * does not switch files; changing the initial name points at a different, empty file and
     * stored values are no longer found.
     */
    public String PREFS_NAME = "epwk.info";
    /**
     * Shared by every accessor here and exposed publicly; strings written straight through it skip
     * encode, so reading them back through a decode-based getter does not return what was written.
     */
    public SharedPreferences settings;
    private static final String REMEMBER = "REMEMBER";//是否记住密码
    private static final String JPUSH = "JPUSH";
    /**
     * Holds the plain string written by setPassWord, a key separate from USER_PASSWORD, which
     * holds the encoded password that clean can preserve.
     */
    private static final String PASSWORD = "PASSWORD";
    /**
     * Each key string below is the on-disk name, so changing one leaves values already stored
     * under the old name unreachable through these accessors.
     */
    private static final String USER_ID_KEY = "USER_ID";
    private static final String USER_ACCOUNT_KEY = "USER_ACCOUNT";
    private static final String USER_PASSWORD_KEY = "USER_PASSWORD";
    private static final String USER_ICON_KEY = "USER_ICON";//用户图标
    private static final String USER_ACCESS_TOKEN_KEY = "USER_ACCESS_TOKEN";
    private static final String VIP_NAME_KEY = "VIP_NAME";//vip
    private static final String WK_RANK_KEY = "WK_RANK";//威客等级
    private static final String GZ_RANK_KEY = "GZ_RANK";//雇主等级
    private static final String USER_BALANCE_KEY = "USER_BALANCE";//账户余额
    /**
     * The constant is named BANK_NUM_KEY, but data is stored under the string BANK_ACCOUNT.
     */
    private static final String BANK_NUM_KEY = "BANK_ACCOUNT";//银行卡的卡号
    private static final String USER_PHONE_KEY = "USER_PHONE";//手机号
    private static final String IS_VIP_KEY = "IS_VIP";
    private static final String REALNAME_KEY = "REAL_NAME";//用户真实姓名
    private static final String REALNAME_TYPE = "real_name_type";//真实姓名类型
    private static final String SHOP_NAME = "SHOP_NAME";//工作室名称
    private static final String SHOP_STATUS = "shop_status";//工作室状态
    /**
     * Holds the user's shop id, "0" when there is none. Keep the key string "shop_id" as it is so
     * stored values are still found.
     */
    private static final String SHOP_ID_KEY = "shop_id";//工作室ID
    private static final String IS_SECURITY_CODE = "is_security_code";
    private static final String BANK_ID_KEY = "BANK_ID";//绑定银行卡ID
    private static final String USER_EMAIL_KEY = "USER_EMAIL";//邮箱
    private static final String IS_UPDATE_GUZHU = "IS_UPDATE_GUZHU";//是否更新loadGuzhu
    private static final String ALIPAY_TITLE = "ALIPAY_TITLE";//支付宝提示

    private static final String USER_AREA = "USER_AREA";

    private static final String USER_AREA_ID = "USER_AREA_ID";

    private static final String USER_PROVINCE = "USER_PROVINCE";

    /**
     * The stored key has no USER_ prefix, unlike the constant name, so existing data lives under
     * PROVINCE_ID.
     */
    private static final String USER_PROVINCE_ID = "PROVINCE_ID";

    private static final String USER_CITY = "USER_CITY";

    private static final String USER_CITY_ID = "USER_CITY_ID";

    private static final String USER_RESIDENCY = "USER_RESIDENCY";

    private static final String REALNAME_REVIEW = "REALNAME_REVIEW";

    private static final String QQ_KEY = "QQ";//QQ

    private static final String USER_WEIXIN = "USER_WEIXIN";//微信

    private static final String AUTH_REALNAME_KEY = "AUTH_REALNAME";//实名认证

    private static final String AUTH_EMAIL_KEY = "AUTH_EMAIL";//邮箱认证

    private static final String AUTH_MOBILE_KEY = "AUTH_MOBILE";//手机认证

    private static final String AUTH_BANK_KEY = "AUTH_BANK";//银行卡认证

    private static final String AUTH_REALNAME_BANK_KEY = "AUTH_REALNAME_BANK";//实名认证

    private static final String IS_NEW_AUTH_KEY = "IS_NEW_AUTH";//是否需要新手引导

    private static final String IS_UPDATE_KEY = "IS_UPDATE";//是否需要更新安装
    private static final String IS_LOAG_WEIKE = "IS_LOAG_WEIKE";
    private static final String COMPANY_NAME_KEY = "COMPANY_NAME_KEY";
    private static final String LEADER = "LEADER";

    private static final String ALIPAY_IMG = "ALIPAY_IMG";//支付宝图片

    private static final String ALIPAY_DESC = "ALIPAY_DESC";

    private static final String IS_HIDE_QQ = "IS_HIDE_QQ";//QQ是否显示
    private static final String IS_HIDE_PHONE = "IS_HIDE_PHONE";//手机号是否显示
    private static final String IS_HIDE_EMAIL = "IS_HIDE_EMAIL";//邮箱是否显示
    private static final String IS_HIDE_WEIXIN = "IS_HIDE_WEIXIN";//微信是否显示

    private static final String IS_STORE_HIDE_QQ = "IS_STORE_HIDE_QQ";//工作室QQ是否显示
    private static final String IS_STORE_HIDE_PHONE = "IS_STORE_HIDE_PHONE";//工作室手机号是否显示
    private static final String IS_STORE_HIDE_EMAIL = "IS_STORE_HIDE_EMAIL";//工作室邮箱是否显示
    private static final String IS_STORE_HIDE_WEIXIN = "IS_STORE_HIDE_WEIXIN";//工作室微信是否显示

    private static final String NICK_NAME = "NICK_NAME";//花名
    private static final String IS_USERNAME_EDIT = "IS_USERNAME_EDIT";

    private static final String USER_LOGIN_TIME_KEY = "USER_LOGIN_TIME";//上次登录时间
    private static final String USER_REGISTER_TIME_KEY = "USER_REGISTER_TIME";//注册时间
    /**
     * Holds an int counter that setShowCount increments, not a boolean, even though the key reads
     * like a flag.
     */
    private static final String IS_SHOWED = "is_showed";//是否显示过

    private static final String MSG_STATE = "MSG_STATE";//消息状态

    private static final String MONEY_EARN = "MONEY_EARN";
    private static final String MONEY_WITHDRAW = "MONEY_WITHDRAW";
    private static final String MONEY_RECHARGE = "MONEY_RECHARGE";
    private static final String TASK_NUMBER = "TASK_NUMBER";
    private static final String SERVICE_NUMBER = "SERVICE_NUMBER";
    private static final String SHOP_VISIT = "SHOP_VISIT";
    private static final String INDUS_ID = "indus_id";//id
    private static final String INDUS_ID_NAME = "indus_id_name";

    private static final String USER_GUID_MAIN = "USER_GUID_MAIN";//引导key
    private static final String USER_GUID_TASK_LIST = "USER_GUID_TASK_LIST";//引导key
    private static final String USER_GUID_TASK_DETAIL = "USER_GUID_TASK_DETAIL";//引导key
    private static final String USER_GUID_MINE = "USER_GUID_MINE";//引导key
    private static final String USER_GUID_MESSAGE = "USER_GUID_MESSAGE";//引导key
    private static final String TASK_NUM = "TASK_NUM";

    private static final String FAVORITE_REMAIN_SETTING = "FAVORITE_REMAIN_SETTING";
    private static final String FAVORITE_REMAIN_TASKID_EVENTID_STRING = "FAVORITE_REMAIN_TASKID_EVENTID_STRING";
    private static final String TASK_RECOMMEND_NUM = "TASK_RECOMMEND_NUM";

    private static final String CHAT_UID = "CHAT_UID";

    /**
     * Handed to UCenter.getInstance on every encode and decode call for as long as the singleton
     * lives.
     */
    private Context mContext;

    /**
     * Private, so getInstance is the only way to get an instance; mode 0 is Context.MODE_PRIVATE,
     * so the file belongs to this app alone.
     */
    private SharedManager(Context context) {
        mContext = context;
        settings = mContext.getSharedPreferences(PREFS_NAME, 0);
    }

    /**
     * Reads the current count, then stores one more. For example, a stored 0 becomes 1, and a
     * missing key also becomes 1 because getShowCount defaults to 0.
     */
    public void setShowCount() {
        SharedPreferences.Editor editor = settings.edit();
        int showCount = getShowCount();
        editor.putInt(IS_SHOWED, ++showCount);
        editor.commit();
    }

    /**
     * Returns 0 until setShowCount has run; clean and cleanAll both bring it back to 0 by clearing
     * the file.
     */
    public int getShowCount() {
        return settings.getInt(IS_SHOWED, 0);
    }

    /**
     * Stored as a plain int and read back with 0 as the default.
     */
    public void setMsgState(int msgState) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(MSG_STATE, msgState);
        editor.commit();
    }

    public int getMsgState() {
        return settings.getInt(MSG_STATE, 0);
    }

    /**
     * Defaults to 1 when the key is absent, while clean writes 0 explicitly, so a fresh file and a
     * cleaned file read differently for this and the other four guide keys.
     */
    public int getGuidMain() {
        return settings.getInt(USER_GUID_MAIN, 1);
    }

    /**
     * The same key is reset to 0 by clean, and removed by cleanAll so it reads as 1 again.
     */
    public void setGuidMain(int guid) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(USER_GUID_MAIN, guid);
        editor.commit();
    }

    /**
     * The default 1 applies only while the key is absent, for example on a fresh file or after
     * cleanAll.
     */
    public int getGuidTaskList() {
        return settings.getInt(USER_GUID_TASK_LIST, 1);
    }

    public void setGuidTaskList(int guid) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(USER_GUID_TASK_LIST, guid);
        editor.commit();
    }

    public int getGuidTaskDetail() {
        return settings.getInt(USER_GUID_TASK_DETAIL, 1);
    }

    public void setGuidTaskDetail(int guid) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(USER_GUID_TASK_DETAIL, guid);
        editor.commit();
    }

    public int getGuidMessage() {
        return settings.getInt(USER_GUID_MESSAGE, 1);
    }

    public void setGuidMessage(int guid) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(USER_GUID_MESSAGE, guid);
        editor.commit();
    }

    public int getGuidMine() {
        return settings.getInt(USER_GUID_MINE, 1);
    }

    public void setGuidMine(int guid) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(USER_GUID_MINE, guid);
        editor.commit();
    }

    /**
     * Written without encode; clean does not carry this key over, so after clean getPassWord
     * returns its default.
     */
    public void setPassWord(String pwd) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PASSWORD, pwd);
        editor.commit();
    }

    /**
     * When nothing is stored, the default is the string "1", not an empty string, so callers can't
     * use isEmpty to test for absence.
     */
    public String getPassWord() {
        return settings.getString(PASSWORD, "1");
    }

    /**
     * Stored as given and read back with "" as the default.
     */
    public void setIndusId(String indusid) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(INDUS_ID, indusid);
        editor.commit();
    }

    public String getIndusId() {
        return settings.getString(INDUS_ID, "");
    }

    public void setIndusIdName(String indusIdName) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(INDUS_ID_NAME, indusIdName);
        editor.commit();
    }

    public String getIndusIdName() {
        return settings.getString(INDUS_ID_NAME, "");
    }

    /**
     * clean reads this flag to decide whether the encoded password survives the wipe.
     */
    public void setRemember(boolean remember) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(REMEMBER, remember);
        editor.commit();
    }

    public boolean getRemember() {
        return settings.getBoolean(REMEMBER, false);
    }

    /**
     * Adds one to the stored counter, for example 3 becomes 4; a missing key counts as 0, so the
     * first call stores 1.
     */
    public void setJpush() {
        SharedPreferences.Editor editor = settings.edit();
        int jpush_num = getJpush();
        jpush_num++;
        editor.putInt(JPUSH, jpush_num);
        editor.commit();
    }

    /**
     * Puts the counter back to 0, the same value getJpush reports when the key is absent.
     */
    public void reSetJpush() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(JPUSH, 0);
        editor.commit();
    }

    public int getJpush() {
        return settings.getInt(JPUSH, 0);
    }

    /**
     * Returns the same instance after the first call; once it exists, the context argument is not
     * used.
     */
    public static SharedManager getInstance(Context context) {
        if (instance == null) {
            instance = new SharedManager(context);
        }
        return instance;
    }

    /**
     * Keeps the login fields while wiping the rest. The account, and the password when remember is
     * true, are read into locals before clear() because clear removes them, then written back
     * through their own setters. With remember true, setRemember(true) restores the flag so the
     * next clean again keeps the password; with remember false the flag is gone and reads as
     * false. The five guide keys are then written as 0 rather than left absent, where they would
     * read as the default 1.
     */
    public void clean(){
        // This editor is used only for clear(); the setters called afterwards each open their own
        // editor and commit separately.
        SharedPreferences.Editor editor = settings.edit();
        if(getRemember()){
            String username = getUser_Account();
            // getUser_PWD returns the decoded plain password with its prefix removed, and
            // setUser_PWD encodes it again, so the stored value is rebuilt rather than copied as
            // raw bytes.
            String pwd = getUser_PWD();

            editor.clear().commit();
            setUser_Account(username);
            setUser_PWD(pwd);
            setRemember(true);
        }else{
            String username = getUser_Account();
            // Without remember, only the account survives; the encoded password and the remember
            // flag are dropped.
            editor.clear().commit();
            setUser_Account(username);
        }
        setGuidMain(0);
        setGuidMessage(0);
        setGuidTaskList(0);
        setGuidTaskDetail(0);
        setGuidMine(0);
    }

    /**
     * Unlike clean, keeps nothing: account, password, remember flag and guide keys all go, so each
     * guide getter then returns its default 1.
     */
    public void cleanAll(){
        SharedPreferences.Editor editor = settings.edit();
        editor.clear().commit();
    }

    public void setUser_Account(String account) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USER_ACCOUNT_KEY, account);
        editor.commit();
    }

    /**
     * Also used by getShopname as its fallback when no shop name is stored.
     */
    public String getUser_Account() {
        return settings.getString(USER_ACCOUNT_KEY, "");
    }

    public void setLeader(String leader) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(LEADER, leader);
        editor.commit();
    }

    public String getLeader() {
        return settings.getString(LEADER, "");
    }

    public void setCompanyName(String companyName) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(COMPANY_NAME_KEY, companyName);
        editor.commit();
    }

    public String getCompanyName() {
        return settings.getString(COMPANY_NAME_KEY, "");
    }

    /**
     * Prepends a fixed two-character prefix before encode, and getUser_PWD strips exactly two
     * characters after decode, so the prefix length and the substring(2) must change together. For
     * example, "abc" is passed to encode as the prefix followed by "abc", and encode then doubles
     * that whole string before calling UCenter.
     */
    public void setUser_PWD(String pwd) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USER_PASSWORD_KEY, encode("加密"+pwd));
        editor.commit();
    }

    /**
     * decode keeps the first half of UCenter's output, then substring(2) drops the two-character
     * prefix. Any exception is caught and yields "", including substring on a decoded string
     * shorter than two characters.
     */
    public String getUser_PWD() {
        String pwd = "";
        try {
            pwd = decode(settings.getString(USER_PASSWORD_KEY, ""));
            pwd = pwd.substring(2);
        } catch (Exception e) {
            pwd = "";
        }
        return pwd;
    }

    public void setNick_name(String nick_name) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(NICK_NAME, nick_name);
        editor.commit();
    }

    public String getNick_name() {
        return settings.getString(NICK_NAME, "");
    }

    /**
     * Stored as a long and read back as 0L when it was never set.
     */
    public void set_loginTime(long time) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(USER_LOGIN_TIME_KEY, time);
        editor.commit();
    }

    public long get_loginTime() {
        return settings.getLong(USER_LOGIN_TIME_KEY, 0L);
    }

    public void set_registerTime(long time) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(USER_REGISTER_TIME_KEY, time);
        editor.commit();
    }

    public long get_registerTime() {
        return settings.getLong(USER_REGISTER_TIME_KEY, 0L);
    }

    /**
     * Stored as a plain string; the default "" is what getUser_Id returns after clean or cleanAll.
     */
    public void setUser_Id(String uid) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USER_ID_KEY, uid);
        editor.commit();
    }

    public String getUser_Id() {
        return settings.getString(USER_ID_KEY, "");
    }

    public void setUser_Icon(String user_icon) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USER_ICON_KEY, user_icon);
        editor.commit();
    }

    /**
     * Stored plainly; the getter defaults to "0", not "", when absent.
     */
    public void setShop_status(String shop_status) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SHOP_STATUS, shop_status);
        editor.commit();
    }

    public String getShop_status() { return settings.getString(SHOP_STATUS, "0"); }

    /**
     * Like shop status, read back with "0" rather than "" as the default.
     */
    public void setIs_security_code(String is_security_code) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(IS_SECURITY_CODE, is_security_code);
        editor.commit();
    }

    public String getIs_security_code() {
        return settings.getString(IS_SECURITY_CODE, "0");
    }

    public String getUser_Icon() {
        return settings.getString(USER_ICON_KEY, "");
    }

    /**
     * Stored without encode; clean does not keep it, so the token reads as "" after any clean.
     */
    public void setUser_Access_Token(String user_Access_Token) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USER_ACCESS_TOKEN_KEY, user_Access_Token);
        editor.commit();
    }

    public String getUser_Access_Token() {
        return settings.getString(USER_ACCESS_TOKEN_KEY, "");
    }

    public String getVipName(){return settings.getString(VIP_NAME_KEY, "");}

    public void setVipName(String vipname){
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(VIP_NAME_KEY, vipname);
        editor.commit();
    }

    public String getWkRank(){return settings.getString(WK_RANK_KEY, "");}

    public void setWkRank(String wkrank){
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(WK_RANK_KEY, wkrank);
        editor.commit();
    }

    public String getGzRank(){return settings.getString(GZ_RANK_KEY, "");}

    public void setGzRank(String gzrank){
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(GZ_RANK_KEY, gzrank);
        editor.commit();
    }

    /**
     * Goes through encode, so getBalance must decode. If encode fails, "" is stored in place of
     * the balance.
     */
    public void set_Balance(String balance) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USER_BALANCE_KEY, encode(balance));
        editor.commit();
    }

    /**
     * Any failure inside decode is swallowed and returns "", not an exception.
     */
    public String getBalance() {
        return decode(settings.getString(USER_BALANCE_KEY, ""));
    }

    /**
     * Unlike the balance, the bank number is stored and read without encode or decode.
     */
    public void set_Bank(String bank) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(BANK_NUM_KEY, bank);
        editor.commit();
    }

    public String getBank() {
        return settings.getString(BANK_NUM_KEY, "");
    }

    /**
     * Encoded on write; get_phone reverses it with decode.
     */
    public void set_phone(String phone) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USER_PHONE_KEY, encode(phone));
        editor.commit();
    }

    public String get_phone() {
        return decode(settings.getString(USER_PHONE_KEY, ""));
    }

    /**
     * Stored as an int, with 0 returned when absent.
     */
    public void setIs_Vip(int isvip){
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(IS_VIP_KEY, isvip);
        editor.commit();
    }

    public int getIs_Vip(){
        return settings.getInt(IS_VIP_KEY, 0);
    }

    public void set_Realname(String realname){
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(REALNAME_KEY, realname);
        editor.commit();
    }

    public String getRealname(){
        return settings.getString(REALNAME_KEY, "");
    }

    public void set_Realname_Type(String realname_type){
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(REALNAME_TYPE, realname_type);
        editor.commit();
    }

    public String getRealnameType(){
        return settings.getString(REALNAME_TYPE, "");
    }

    /**
     * Read back through getShopname, whose fallback depends on the account.
     */
    public void set_Shopname(String shopname){
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SHOP_NAME, shopname);
        editor.commit();
    }

    /**
     * When no shop name is stored, falls back to the account as it is at call time. For example,
     * with account "user01" and no shop name, this returns "user01"; after clean the account is
     * kept, so the fallback still resolves.
     */
    public String getShopname(){
        return settings.getString(SHOP_NAME, getUser_Account());
    }

    public void set_BankId(String bankId){
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(BANK_ID_KEY, bankId);
        editor.commit();
    }

    public String getBankId(){
        return settings.getString(BANK_ID_KEY, "");
    }

    /**
     * Encoded on write; get_email decodes it on read.
     */
    public void set_email(String email) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USER_EMAIL_KEY, encode(email));
        editor.commit();
    }

    public String get_email(){
        return decode(settings.getString(USER_EMAIL_KEY,""));
    }

    /**
     * Province, province id, city, city id, area, area id and residency below are each written
     * through encode and read through decode, so each setter and getter pair must stay symmetric.
     */
    public void set_province(String province) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USER_PROVINCE, encode(province));
        editor.commit();
    }

    public String get_province(){
        return decode(settings.getString(USER_PROVINCE,""));
    }

    public void set_province_id(String province_id) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USER_PROVINCE_ID, encode(province_id));
        editor.commit();
    }

    public String get_province_id(){
        return decode(settings.getString(USER_PROVINCE_ID,""));
    }

    public void set_city(String city) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USER_CITY, encode(city));
        editor.commit();
    }

    public String get_city(){
        return decode(settings.getString(USER_CITY,""));
    }

    public void set_city_id(String city_id) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USER_CITY_ID, encode(city_id));
        editor.commit();
    }

    public String get_city_id(){
        return decode(settings.getString(USER_CITY_ID,""));
    }

    public void set_area_id(String area_id) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USER_AREA_ID, encode(area_id));
        editor.commit();
    }

    public String get_area_id(){
        return decode(settings.getString(USER_AREA_ID,""));
    }

    public void set_area(String area) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USER_AREA, encode(area));
        editor.commit();
    }

    public String get_area(){
        return decode(settings.getString(USER_AREA,""));
    }

    public void set_residency(String residency) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USER_RESIDENCY, encode(residency));
        editor.commit();
    }

    public String get_residency(){
        return decode(settings.getString(USER_RESIDENCY,""));
    }

    /**
     * QQ and WeChat values are encoded like the location fields.
     */
    public void set_qq(String qq){
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(QQ_KEY, encode(qq));
        editor.commit();
    }

    public String get_qq(){
        return decode(settings.getString(QQ_KEY,""));
    }

    public void set_weixin(String weixin){
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USER_WEIXIN, encode(weixin));
        editor.commit();
    }

    public String get_weixin(){
        return decode(settings.getString(USER_WEIXIN,""));
    }

    /**
     * The verification flags from here down are plain ints, each read back with 0 as the default.
     */
    public void set_Auth_realname(int realname){
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(AUTH_REALNAME_KEY, realname);
        editor.commit();
    }

    public int get_Auth_realname(){
        return settings.getInt(AUTH_REALNAME_KEY, 0);
    }

    public void set_Auth_email(int email){
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(AUTH_EMAIL_KEY, email);
        editor.commit();
    }

    public int get_Auth_email(){
        return settings.getInt(AUTH_EMAIL_KEY, 0);
    }

    public void set_Auth_mobile(int mobile){
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(AUTH_MOBILE_KEY, mobile);
        editor.commit();
    }

    public int get_Auth_mobile(){
        return settings.getInt(AUTH_MOBILE_KEY, 0);
    }

    public void set_Auth_bank(int bank){
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(AUTH_BANK_KEY, bank);
        editor.commit();
    }

    public int get_Auth_bank(){
        return settings.getInt(AUTH_BANK_KEY, 0);
    }

    public void set_Auth_realname_bank(int realname_bank){
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(AUTH_REALNAME_BANK_KEY, realname_bank);
        editor.commit();
    }

    public int get_Auth_realname_bank(){
        return settings.getInt(AUTH_REALNAME_BANK_KEY, 0);
    }

    public void set_realname_review(int realname_review){
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(REALNAME_REVIEW, realname_review);
        editor.commit();
    }

    public int get_realname_review(){
        return settings.getInt(REALNAME_REVIEW, 0);
    }

    /**
     * Read back with 0 as the default, like the verification flags.
     */
    public void set_Is_new_auth(int is_new_keys){
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(IS_NEW_AUTH_KEY, is_new_keys);
        editor.commit();
    }

    public int get_Is_new_auth(){
        return settings.getInt(IS_NEW_AUTH_KEY, 0);
    }

    /**
     * Skips the write when the literal string "null" arrives, so any previously stored id, or the
     * "0" default, stays in place; a Java null argument throws NullPointerException from equals.
     */
    public void setShopId(String shopId){
        if(shopId.equals("null")){
            return;
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SHOP_ID_KEY, shopId);
        editor.commit();
    }

    public String getShopId(){
        return settings.getString(SHOP_ID_KEY, "0");
    }

    public void setIs_Update(boolean is_update){
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(IS_UPDATE_KEY, is_update);
        editor.commit();
    }

    /**
     * Returns a boxed Boolean built from the primitive getter, so it never holds null.
     */
    public Boolean getIs_Update(){
        return settings.getBoolean(IS_UPDATE_KEY, false);
    }

    /**
     * Stored as a string, with "" as the default, not a boolean.
     */
    public void setIs_Load_weike(String isLoadWeike){
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(IS_LOAG_WEIKE, isLoadWeike);
        editor.commit();
    }

    public String getIs_Load_weike(){
        return settings.getString(IS_LOAG_WEIKE, "");
    }

    public void setIs_Update_GuZhu(String is_update){
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(IS_UPDATE_GUZHU, is_update);
        editor.commit();
    }

    public String getIs_Update_GuZhu(){
        return settings.getString(IS_UPDATE_GUZHU, "");
    }

    /**
     * The four profile visibility toggles below are plain ints, each read back with 0 as the
     * default.
     */
    public void setIs_hide_qq(int qq) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(IS_HIDE_QQ, qq);
        editor.commit();
    }

    public int getIs_hide_qq() {
        return settings.getInt(IS_HIDE_QQ, 0);
    }

    public void setIs_hide_phone(int phone) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(IS_HIDE_PHONE, phone);
        editor.commit();
    }

    public int getIs_hide_phone() {
        return settings.getInt(IS_HIDE_PHONE, 0);
    }

    public void setIs_hide_email(int email) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(IS_HIDE_EMAIL, email);
        editor.commit();
    }

    public int getIs_hide_email() {
        return settings.getInt(IS_HIDE_EMAIL, 0);
    }

    public void setIs_hide_weixin(int weixin) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(IS_HIDE_WEIXIN, weixin);
        editor.commit();
    }

    public int getIs_hide_weixin() {
        return settings.getInt(IS_HIDE_WEIXIN, 0);
    }

    /**
     * Returns the built-in title until a non-empty one has been stored.
     */
    public String get_alipay_title() {
        return settings.getString(ALIPAY_TITLE,"支付宝钱包支付");
    }

    /**
     * Empty titles are ignored so the default keeps showing; a null title throws
     * NullPointerException from equals.
     */
    public void set_alipay_title(String title) {
        if (title.equals("")) {
            return;
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(ALIPAY_TITLE, title);
        editor.commit();
    }

    /**
     * Falls back to a built-in image URL when nothing has been stored.
     */
    public String get_alipay_img() {
        return settings.getString(ALIPAY_IMG,"https://t.alipayobjects.com/tfscom/T1kONfXmtoXXXXXXXX.png");
    }

    /**
     * Same guard as the title: an empty string leaves the stored or default image in place.
     */
    public void set_alipay_img(String img) {
        if (img.equals("")) {
            return;
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(ALIPAY_IMG, img);
        editor.commit();
    }

    public String get_alipay_desc() {
        return settings.getString(ALIPAY_DESC,"推荐支付宝用户使用");
    }

    /**
     * No empty check, unlike the title and image setters: an empty description is stored and
     * replaces the default text.
     */
    public void set_alipay_desc(String desc) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(ALIPAY_DESC, desc);
        editor.commit();
    }

    // The value is doubled before encoding; decode keeps the first half
    private String encode(String str) {
        // Any exception from UCenter is printed and leaves "" as the result, so callers store an
        // empty string rather than failing.
        String reval = "";
        try {
            reval = UCenter.getInstance(mContext).encode(str + str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reval;
    }

    /**
     * Public, unlike encode. Integer division keeps the first n/2 characters, rounded down: a
     * decoded length of 8 keeps 4 and a length of 7 keeps 3. Any exception is swallowed without
     * logging, unlike encode, and produces "".
     */
    public String decode(String str) {
        String reval = "";
        try {
            str = UCenter.getInstance(mContext).decode(str);
            reval = str.substring(0, str.length()/2);
        } catch (Exception e) {

        }
        return reval;
    }

    /**
     * Forwards to the shared file, so the listener fires for writes made by any setter here.
     * SharedPreferences holds listeners weakly, so the caller must keep its own reference for
     * callbacks to keep arriving.
     */
    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        settings.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Must receive the same listener object that was registered for the removal to take effect.
     */
    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        settings.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * The four workshop visibility toggles below mirror the profile ones but use separate keys,
     * each defaulting to 0.
     */
    public void setIs_store_hide_qq(int qq) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(IS_STORE_HIDE_QQ, qq);
        editor.commit();
    }

    public int getIs_store_hide_qq() {
        return settings.getInt(IS_STORE_HIDE_QQ, 0);
    }

    public void setIs_store_hide_phone(int phone) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(IS_STORE_HIDE_PHONE, phone);
        editor.commit();
    }

    public int getIs_store_hide_phone() {
        return settings.getInt(IS_STORE_HIDE_PHONE, 0);
    }

    public void setIs_store_hide_email(int email) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(IS_STORE_HIDE_EMAIL, email);
        editor.commit();
    }

    public int getIs_store_hide_email() {
        return settings.getInt(IS_STORE_HIDE_EMAIL, 0);
    }

    public void setIs_store_hide_weixin(int weixin) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(IS_STORE_HIDE_WEIXIN, weixin);
        editor.commit();
    }

    public int getIs_store_hide_weixin() {
        return settings.getInt(IS_STORE_HIDE_WEIXIN, 0);
    }

    /**
     * Stored as an int, with 0 returned when absent.
     */
    public void setIs_username_edit(int username) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(IS_USERNAME_EDIT, username);
        editor.commit();
    }

    public int getIs_username_edit() {
        return settings.getInt(IS_USERNAME_EDIT, 0);
    }

    /**
     * Money figures and counts from here down are stored as plain strings and read back with "0"
     * when absent.
     */
    public void set_money_earn(String money) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(MONEY_EARN, money);
        editor.commit();
    }

    public String get_money_earn() {
        return settings.getString(MONEY_EARN, "0");
    }

    public void set_money_withdraw(String money) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(MONEY_WITHDRAW, money);
        editor.commit();
    }

    public String get_money_withdraw() {
        return settings.getString(MONEY_WITHDRAW,"0");
    }

    public void set_money_recharge(String money) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(MONEY_RECHARGE, money);
        editor.commit();
    }

    public String get_money_recharge() {
        return settings.getString(MONEY_RECHARGE,"0");
    }

    public void set_task_number(String number) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(TASK_NUMBER, number);
        editor.commit();
    }

    public String get_task_number() {
        return settings.getString(TASK_NUMBER,"0");
    }

    public void set_service_number(String number) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SERVICE_NUMBER, number);
        editor.commit();
    }

    public String get_service_number() {
        return settings.getString(SERVICE_NUMBER,"0");
    }

    public void set_shop_visit(String visit) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SHOP_VISIT, visit);
        editor.commit();
    }

    public String get_shop_visit() {
        return settings.getString(SHOP_VISIT,"0");
    }

    public void set_task_num(String visit) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(TASK_NUM, visit);
        editor.commit();
    }

    public String get_task_num() {
        return settings.getString(TASK_NUM,"0");
    }

    /**
     * Defaults to 1, not 0, when the key has never been written.
     */
    public void set_favorite_remain_setting(int setting){
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(FAVORITE_REMAIN_SETTING, setting);
        editor.commit();
    }

    public int get_favorite_remain_setting(){
        return settings.getInt(FAVORITE_REMAIN_SETTING, 1);
    }

    /**
     * Stored verbatim; any format inside the string is left to the callers that build and parse
     * it.
     */
    public void set_favorite_remain_taskid_eventid_string(String idString){
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(FAVORITE_REMAIN_TASKID_EVENTID_STRING, idString);
        editor.commit();
    }

    public String get_favorite_remain_taskid_eventid_string(){
        return settings.getString(FAVORITE_REMAIN_TASKID_EVENTID_STRING,"");
    }

    /**
     * Read back with "" as the default, unlike the neighbouring counts that default to "0".
     */
    public void set_task_recommend_num(String num) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(TASK_RECOMMEND_NUM, num);
        editor.commit();
    }

    public String get_task_recommend_num() {
        return settings.getString(TASK_RECOMMEND_NUM,"");
    }

    /**
     * Reads the persisted value under CHAT_UID, returning 0 when it was never set or after the
     * file was cleared.
     */
    public int getChatUid() {
        return settings.getInt(CHAT_UID, 0);
    }

    public void setChatUid(int chatUid) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(CHAT_UID, chatUid);
        editor.commit();
    }
}
