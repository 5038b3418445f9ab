/*
 * Turns account-related JSON responses into local state. saveUserInfo and saveUserDetail copy a
 * user's profile, verification flags, privacy switches and location into SharedManager, and
 * saveUserIcon stores only the avatar value. The three parse methods build model objects for
 * real-name, shop and bank verification, and parseBankAuth also writes a review flag to
 * SharedManager. Most numeric fields are read as strings and converted with Integer.valueOf, so a
 * non-integer value throws NumberFormatException out of the method, while privacy flags go through
 * parseIntOrZero and fall back to 0. In both save methods every field is read and converted before
 * the first SharedManager write, so a conversion failure stores nothing.
 */
package com.norreza.weikeparttime.android.parse;

import android.content.Context;

import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.jsonencode.JsonFormat;
import com.norreza.weikeparttime.android.model.RealNameBankInfo;
import com.norreza.weikeparttime.android.model.ShopInfo2;
import com.norreza.weikeparttime.android.model.RealNameAuthInfo;
import com.norreza.weikeparttime.android.myapplication.WkApplication;
import com.norreza.weikeparttime.android.service.PushStarter;

import org.json.JSONObject;

public class UserInfoParser {
	
	/**
	 * Each Integer.valueOf call below needs a plain decimal string such as "12". Values like
	 * "12.0", "", a null or anything past the int range throw NumberFormatException, which leaves
	 * this method before any value is stored.
	 */
	public static void saveUserInfo(Context mcontext,JSONObject jsonObject){
		String user_id = JsonFormat.getJSONString(jsonObject,"user_id");
		String user_name = JsonFormat.getJSONString(jsonObject,"user_name");
		String email = JsonFormat.getJSONString(jsonObject, "email");
		String phone = JsonFormat.getJSONString(jsonObject, "phone");
		String qq = JsonFormat.getJSONString(jsonObject, "qq");
		String balance = JsonFormat.getJSONString(jsonObject, "balance");
		String head_pic = JsonFormat.getJSONString(jsonObject, "head_pic");
		// shop_id is stored again as text through setShopId(String.valueOf(shop_id)), so the round
		// trip rewrites the text: "007" is stored as "7".
		int shop_id = Integer.valueOf(JsonFormat.getJSONString(jsonObject, "shop_id"));
		// bank_Id holds the bank_account text and Is_Bank holds the bank_id number. They are later
		// passed to set_Bank and set_BankId respectively, so follow the keys, not the variable
		// names, when editing these.
		String bank_Id = JsonFormat.getJSONString(jsonObject, "bank_account");
		int Is_Bank = Integer.valueOf(JsonFormat.getJSONString(jsonObject, "bank_id"));
		String realName = JsonFormat.getJSONString(jsonObject, "realname");
		String city = JsonFormat.getJSONString(jsonObject, "city");
		String area = JsonFormat.getJSONString(jsonObject, "area");
		String province = JsonFormat.getJSONString(jsonObject, "province");
		int city_id = Integer.valueOf(JsonFormat.getJSONString(jsonObject, "city_id"));
		int area_id = Integer.valueOf(JsonFormat.getJSONString(jsonObject, "area_id"));
		int province_id = Integer.valueOf(JsonFormat.getJSONString(jsonObject, "province_id"));
		int isVip = Integer.valueOf(JsonFormat.getJSONString(jsonObject, "isvip"));
		int auth_realname = Integer.valueOf(JsonFormat.getJSONString(jsonObject, "auth_realname"));
		int auth_email = Integer.valueOf(JsonFormat.getJSONString(jsonObject, "auth_email"));
		int auth_mobile = Integer.valueOf(JsonFormat.getJSONString(jsonObject, "auth_mobile"));
		int auth_bank = Integer.valueOf(JsonFormat.getJSONString(jsonObject, "auth_bank"));
		// is_security_code comes from getJSONInt, not Integer.valueOf, so it is not subject to the
		// conversion failures above. Its int is later stored as text through setIs_security_code.
		int is_security_code = JsonFormat.getJSONInt(jsonObject, "is_security_code");
		String vip_name = JsonFormat.getJSONString(jsonObject, "vipname");
		String worke_level = JsonFormat.getJSONString(jsonObject, "w_level");
		String employer_level = JsonFormat.getJSONString(jsonObject, "e_level");
		String shop_name = JsonFormat.getJSONString(jsonObject, "shop_name");
		String access_token = JsonFormat.getJSONString(jsonObject, "access_token");
		String identity = JsonFormat.getJSONString(jsonObject, "identity");
		// up_status is converted to int and then stored as its decimal text through
		// setShop_status, so " 1" would throw here while "1" is stored as "1".
		int up_status = Integer.valueOf(JsonFormat.getJSONString(jsonObject, "up_status"));
		//支付宝
		String alipay_img = JsonFormat.getJSONString(jsonObject, "alipay_img");
		String alipay_title = JsonFormat.getJSONString(jsonObject, "alipay_title");
		String alipay_desc = JsonFormat.getJSONString(jsonObject, "alipay_desc");
		String leader = JsonFormat.getJSONString(jsonObject, "leader");
		String indus_id = JsonFormat.getJSONString(jsonObject, "indus_id");
		String indus_idname = JsonFormat.getJSONString(jsonObject, "indus_id_name");
		String nick_name = JsonFormat.getJSONString(jsonObject, "nickname");
		String address = JsonFormat.getJSONString(jsonObject, "address"); //居住地
		// The password key is read with getJSONInt and saved through setPassWord as decimal text.
		// For example, an int of 1 is stored as "1".
		int is_password = JsonFormat.getJSONInt(jsonObject, "password");
		// auth_new must also be an integer string, unlike parseRealnameAuth below, which catches a
		// bad auth_new and uses 0.
		int is_new_auth = Integer.valueOf(JsonFormat.getJSONString(jsonObject, "auth_new"));
		String companyName = JsonFormat.getJSONString(jsonObject, "company_name");
		//微信
		String weixin = JsonFormat.getJSONString(jsonObject, "weixin");
		//隐私设置
		int is_hide_qq = parseIntOrZero(JsonFormat.getJSONString(jsonObject, "is_hide_qq"));
		int is_hide_phone = parseIntOrZero(JsonFormat.getJSONString(jsonObject, "is_hide_mobile"));
		int is_hide_weixin = parseIntOrZero(JsonFormat.getJSONString(jsonObject, "is_hide_weixin"));
		int is_hide_email = parseIntOrZero(JsonFormat.getJSONString(jsonObject, "is_hide_email"));
		//店铺隐私设置
		int is_store_hide_phone = parseIntOrZero(JsonFormat.getJSONString(jsonObject, "shop_hide_mobile"));
		int is_store_hide_qq = parseIntOrZero(JsonFormat.getJSONString(jsonObject, "shop_hide_qq"));
		int is_store_hide_email = parseIntOrZero(JsonFormat.getJSONString(jsonObject, "shop_hide_email"));
		int is_store_hide_weixin = parseIntOrZero(JsonFormat.getJSONString(jsonObject, "shop_hide_weixin"));
		int is_username_edit = parseIntOrZero(JsonFormat.getJSONString(jsonObject, "username_edit")); //是否可以修改用户名


		// All parsing is complete at this point. From here each value is written to SharedManager,
		// and ids and ints are turned back into strings wherever the setter takes a String.
		SharedManager.getInstance(mcontext).setCompanyName(companyName);
		SharedManager.getInstance(mcontext).set_Is_new_auth(is_new_auth);
		SharedManager.getInstance(mcontext).setPassWord(String.valueOf(is_password));
		SharedManager.getInstance(mcontext).set_residency(address);
		SharedManager.getInstance(mcontext).setNick_name(nick_name);
		SharedManager.getInstance(mcontext).setIndusId(indus_id);
		SharedManager.getInstance(mcontext).setIndusIdName(indus_idname);
		SharedManager.getInstance(mcontext).setLeader(leader);
		SharedManager.getInstance(mcontext).set_alipay_img(alipay_img);
		SharedManager.getInstance(mcontext).set_alipay_title(alipay_title);
		SharedManager.getInstance(mcontext).set_alipay_desc(alipay_desc);
		SharedManager.getInstance(mcontext).setUser_Access_Token(access_token);
		SharedManager.getInstance(mcontext).set_Realname_Type(identity);
		SharedManager.getInstance(mcontext).setShop_status(String.valueOf(up_status));
		SharedManager.getInstance(mcontext).setUser_Account(user_name);
		SharedManager.getInstance(mcontext).setUser_Icon(head_pic);
		SharedManager.getInstance(mcontext).setVipName(vip_name);
		SharedManager.getInstance(mcontext).setWkRank(worke_level);
		SharedManager.getInstance(mcontext).setGzRank(employer_level);
		SharedManager.getInstance(mcontext).set_Balance(balance);
		SharedManager.getInstance(mcontext).set_area(area);
		SharedManager.getInstance(mcontext).set_province(province);
		SharedManager.getInstance(mcontext).set_city(city);
		SharedManager.getInstance(mcontext).set_city_id(String.valueOf(city_id));
		SharedManager.getInstance(mcontext).set_province_id(String.valueOf(province_id));
		SharedManager.getInstance(mcontext).set_area_id(String.valueOf(area_id));
		SharedManager.getInstance(mcontext).setIs_Vip(isVip);
		SharedManager.getInstance(mcontext).set_Shopname(shop_name);
		SharedManager.getInstance(mcontext).set_phone(phone);
		SharedManager.getInstance(mcontext).set_Realname(realName);
		SharedManager.getInstance(mcontext).set_Bank(bank_Id);
		SharedManager.getInstance(mcontext).set_email(email);
		SharedManager.getInstance(mcontext).set_Auth_bank(auth_bank);
		SharedManager.getInstance(mcontext).set_Auth_email(auth_email);
		SharedManager.getInstance(mcontext).set_Auth_mobile(auth_mobile);
		SharedManager.getInstance(mcontext).set_Auth_realname(auth_realname);
		SharedManager.getInstance(mcontext).setIs_security_code(String.valueOf(is_security_code));
		SharedManager.getInstance(mcontext).set_BankId(String.valueOf(Is_Bank));
		// user_id is stored exactly as read, without numeric conversion, unlike uid in
		// saveUserDetail.
		SharedManager.getInstance(mcontext).setUser_Id(user_id);
		SharedManager.getInstance(mcontext).set_qq(qq);
		SharedManager.getInstance(mcontext).setShopId(String.valueOf(shop_id));
		SharedManager.getInstance(mcontext).set_weixin(weixin);
		SharedManager.getInstance(mcontext).setIs_hide_qq(is_hide_qq);
		SharedManager.getInstance(mcontext).setIs_hide_phone(is_hide_phone);
		SharedManager.getInstance(mcontext).setIs_hide_email(is_hide_email);
		SharedManager.getInstance(mcontext).setIs_hide_weixin(is_hide_weixin);
		SharedManager.getInstance(mcontext).setIs_store_hide_qq(is_store_hide_qq);
		SharedManager.getInstance(mcontext).setIs_store_hide_phone(is_store_hide_phone);
		SharedManager.getInstance(mcontext).setIs_store_hide_email(is_store_hide_email);
		SharedManager.getInstance(mcontext).setIs_store_hide_weixin(is_store_hide_weixin);
		SharedManager.getInstance(mcontext).setIs_username_edit(is_username_edit);
		// Push setup runs after every store write above has returned, and it receives the same
		// user_id string read from the payload.
		PushStarter.initPush(mcontext, user_id);
	}
	
	/**
	 * Overwrites only the stored user icon, using the same setter that both save methods use for
	 * head_pic.
	 */
	public static void saveUserIcon(Context context, JSONObject object){
		String pic = JsonFormat.getJSONString(object, "pic");
		SharedManager.getInstance(context).setUser_Icon(pic);
	}
	
	/**
	 *实名认证
	 * */
	public static RealNameAuthInfo parseRealnameAuth(JSONObject jsonObject){
		// Reads real-name authentication data into a RealNameAuthInfo, one field for each key.
		RealNameAuthInfo mRealNameAuthInfo = new RealNameAuthInfo();
		// Only auth_status, is_long and auth_new are turned into numbers here. Every other field
		// is passed through as the text getJSONString returns.
		String identity = JsonFormat.getJSONString(jsonObject, "identity");
		String idPic = JsonFormat.getJSONString(jsonObject, "id_pic");
		String realname = JsonFormat.getJSONString(jsonObject, "realname");
		String idCard = JsonFormat.getJSONString(jsonObject, "id_card");
		String idPicBack = JsonFormat.getJSONString(jsonObject, "id_pic_back");
		String leader = JsonFormat.getJSONString(jsonObject, "leader");
		String endTime = JsonFormat.getJSONString(jsonObject, "end_time");
		String leaderPic = JsonFormat.getJSONString(jsonObject, "leader_pic");
		String leaderPicBack = JsonFormat.getJSONString(jsonObject, "leader_pic_back");
		String leaderCard = JsonFormat.getJSONString(jsonObject, "leader_card");
		String realnameNewReview = JsonFormat.getJSONString(jsonObject, "realname_new_review"); //是否显示以前信息

		try {
			// isLong is set first, so if auth_status fails to parse, isLong is reset to 0 even
			// when is_long was read.
			mRealNameAuthInfo.setIsLong(JsonFormat.getJSONInt(jsonObject, "is_long"));
			mRealNameAuthInfo.setAuthStatus(Integer.valueOf(JsonFormat.getJSONString(jsonObject, "auth_status")));
		} catch (NumberFormatException e) {
			// A value of -1 is what callers see when auth_status is not an integer string. This
			// catch covers only NumberFormatException, so any other exception from the calls in
			// the try leaves the method.
			mRealNameAuthInfo.setAuthStatus(-1);
			mRealNameAuthInfo.setIsLong(0);
		}

		try{
			// Any failure leaves authNew at 0.
			int authNew = Integer.valueOf(JsonFormat.getJSONString(jsonObject, "auth_new"));
			mRealNameAuthInfo.setAuthNew(authNew);
		}catch (Exception e){
			mRealNameAuthInfo.setAuthNew(0);
		}

		String zone = JsonFormat.getJSONString(jsonObject, "zone");
		
		mRealNameAuthInfo.setEndTime(endTime);
		mRealNameAuthInfo.setIdCard(idCard);
		mRealNameAuthInfo.setIdPic(idPic);
		mRealNameAuthInfo.setIdPicBack(idPicBack);
		mRealNameAuthInfo.setIdentity(identity);
		mRealNameAuthInfo.setRealname(realname);
		mRealNameAuthInfo.setLeader(leader);
		mRealNameAuthInfo.setZone(zone);
		mRealNameAuthInfo.setLeaderPic(leaderPic);
		mRealNameAuthInfo.setLeaderPicBack(leaderPicBack);
		mRealNameAuthInfo.setLeaderCard(leaderCard);
		mRealNameAuthInfo.setRealnameNewReview(realnameNewReview);
		return mRealNameAuthInfo;
	}
	
	public static ShopInfo2 parseShopAuth(JSONObject jsonObject){
		// Top-level verification fields and shop settings go on shopInfo. The nested shop_info
		// object's company fields go on a second ShopInfo2 that is attached through setShopInfo.
		ShopInfo2 shopInfo = new ShopInfo2();
		String idPic = JsonFormat.getJSONString(jsonObject, "id_pic");
		String realname = JsonFormat.getJSONString(jsonObject, "realname");
		String idCard = JsonFormat.getJSONString(jsonObject, "id_card");
		String idPicBack = JsonFormat.getJSONString(jsonObject, "id_pic_back");
		String leader = JsonFormat.getJSONString(jsonObject, "leader");
		String leaderTime = JsonFormat.getJSONString(jsonObject, "end_time");
		String zone = JsonFormat.getJSONString(jsonObject, "zone");
		String identity = JsonFormat.getJSONString(jsonObject, "identity");
		// up_status is converted outside any try, so a non-integer value throws
		// NumberFormatException before the nested shop_info object is read.
		int shopstatus = Integer.valueOf(JsonFormat.getJSONString(jsonObject, "up_status"));

		String shop_name = JsonFormat.getJSONString(jsonObject, "shop_name");
		String shop_desc = JsonFormat.getJSONString(jsonObject, "shop_desc");
		String shop_type = JsonFormat.getJSONString(jsonObject, "shop_type");
		String tab_order = JsonFormat.getJSONString(jsonObject, "tab_order");
		String background = JsonFormat.getJSONString(jsonObject, "background");

		ShopInfo2 shopBody = null;
		try {
			// shopBody is created before the nested lookup. If reading shop_info throws partway
			// through, the trace is printed and shopInfo still receives a non-null shopBody that
			// holds only the setters that ran before the failure.
			shopBody = new ShopInfo2();
			JSONObject shop_info = JsonFormat.getJSONObject(jsonObject, "shop_info");
			shopBody.setCompanyName(JsonFormat.getJSONString(shop_info, "name"));
			shopBody.setCompanyLeader(JsonFormat.getJSONString(shop_info,"leader"));
			shopBody.setCardId(JsonFormat.getJSONString(shop_info,"card_id"));
			shopBody.setCompanyCardPic(JsonFormat.getJSONString(shop_info,"company_card_pic"));
			shopBody.setLeaderCard(JsonFormat.getJSONString(shop_info, "leader_card"));
			shopBody.setLeaderPic(JsonFormat.getJSONString(shop_info, "leader_pic"));
			shopBody.setLeaderPicBack(JsonFormat.getJSONString(shop_info, "leader_pic_back"));
		}catch (Exception e){
			e.printStackTrace();
		}

		shopInfo.setEndTime(leaderTime);
		shopInfo.setIdCard(idCard);
		shopInfo.setIdPic(idPic);
		shopInfo.setIdPicBack(idPicBack);
		shopInfo.setIdentity(identity);
		shopInfo.setRealname(realname);
		shopInfo.setLeader(leader);
		shopInfo.setZone(zone);
		shopInfo.setUpStatus(shopstatus);
		shopInfo.setShopName(shop_name);
		shopInfo.setShopDesc(shop_desc);
		shopInfo.setShopType(shop_type);
		shopInfo.setTabOrder(tab_order);
		shopInfo.setBackground(background);
		shopInfo.setShopInfo(shopBody);
		return shopInfo;
	}
	

	public static RealNameBankInfo parseBankAuth(JSONObject jsonObject){
		// Only auth_status is converted. The other fields are copied as text, with end_time ending
		// up as the end time through leaderTime.
		RealNameBankInfo rbi = new RealNameBankInfo();
		String idPic = JsonFormat.getJSONString(jsonObject, "id_pic");
		String realname = JsonFormat.getJSONString(jsonObject, "realname");
		String idCard = JsonFormat.getJSONString(jsonObject, "id_card");
		String idPicBack = JsonFormat.getJSONString(jsonObject, "id_pic_back");
		String bankNum = JsonFormat.getJSONString(jsonObject, "bank_num");
		String leaderTime = JsonFormat.getJSONString(jsonObject, "end_time");
		
		try{
			int authStatus = Integer.valueOf(JsonFormat.getJSONString(jsonObject, "auth_status"));
			rbi.setAuthStatus(authStatus);
		}catch (Exception e){
			// A value of -1 marks an auth_status that is missing from the integer form. This catch
			// takes any Exception, so a failing lookup also ends here.
			rbi.setAuthStatus(-1);
		}
		
		try{
			// The review flag is written through the application context from WkApplication, since
			// this method takes no Context. On success the value goes only to shared storage. On
			// failure, for example an empty string, 0 is written to both storage and rbi.
			String is_old_split = JsonFormat.getJSONString(jsonObject, "realname_new_review");
			SharedManager.getInstance(WkApplication.getWkApp().getApplicationContext())
			.set_realname_review(Integer.valueOf(is_old_split));
		}catch (Exception e){
			SharedManager.getInstance(WkApplication.getWkApp().getApplicationContext())
			.set_realname_review(0);
			rbi.setRealnameReview(0);
		}
		
		rbi.setEndTime(leaderTime);
		rbi.setIdCard(idCard);
		rbi.setIdPic(idPic);
		rbi.setIdPicBack(idPicBack);
		rbi.setRealname(realname);
		rbi.setBankNum(bankNum);
		
		return rbi;
	}
	
	/**
	 * The same conversion rules as saveUserInfo apply. uid, shop_id, bank_id, the three area ids,
	 * isvip, the auth_* flags and auth_new must be integer strings, or the method throws before
	 * storing anything.
	 */
	public static void saveUserDetail(Context mcontext,JSONObject jsonObject){
		// uid is stored later as String.valueOf(uid), so "0012" becomes "12". saveUserInfo, by
		// contrast, stores user_id verbatim.
		int uid = Integer.valueOf(JsonFormat.getJSONString(jsonObject,"uid"));
		String username = JsonFormat.getJSONString(jsonObject,"username");
		String email = JsonFormat.getJSONString(jsonObject, "email");
		String phone = JsonFormat.getJSONString(jsonObject, "phone");
		String qq = JsonFormat.getJSONString(jsonObject, "qq");
		String balance = JsonFormat.getJSONString(jsonObject, "balance");
		String headpic = JsonFormat.getJSONString(jsonObject, "head_pic");
		int shop_id = Integer.valueOf(JsonFormat.getJSONString(jsonObject, "shop_id"));
		String bank_account = JsonFormat.getJSONString(jsonObject, "bank_account");
		int bank_id = Integer.valueOf(JsonFormat.getJSONString(jsonObject, "bank_id"));
		String realname = JsonFormat.getJSONString(jsonObject, "realname");
		String city = JsonFormat.getJSONString(jsonObject, "city");
		String area = JsonFormat.getJSONString(jsonObject, "area");
		String province = JsonFormat.getJSONString(jsonObject, "province");
		int city_id = Integer.valueOf(JsonFormat.getJSONString(jsonObject, "city_id"));
		int area_id = Integer.valueOf(JsonFormat.getJSONString(jsonObject, "area_id"));
		int province_id = Integer.valueOf(JsonFormat.getJSONString(jsonObject, "province_id"));
		int isVip = Integer.valueOf(JsonFormat.getJSONString(jsonObject, "isvip"));
		int auth_realname = Integer.valueOf(JsonFormat.getJSONString(jsonObject, "auth_realname"));
		int auth_email = Integer.valueOf(JsonFormat.getJSONString(jsonObject, "auth_email"));
		int auth_mobile = Integer.valueOf(JsonFormat.getJSONString(jsonObject, "auth_mobile"));
		int auth_bank = Integer.valueOf(JsonFormat.getJSONString(jsonObject, "auth_bank"));
		String vip_name = JsonFormat.getJSONString(jsonObject, "vipname");
		String worke_level = JsonFormat.getJSONString(jsonObject, "w_level");
		String employer_level = JsonFormat.getJSONString(jsonObject, "e_level");
		String shop_name = JsonFormat.getJSONString(jsonObject, "shop_name");
		String rsly_Type = JsonFormat.getJSONString(jsonObject, "identity"); //公司个人身份认证
		// Read with getJSONInt, so it is not subject to the Integer.valueOf failures around it. It
		// is stored as decimal text.
		int is_security_code = JsonFormat.getJSONInt(jsonObject, "is_security_code");
		String leader = JsonFormat.getJSONString(jsonObject, "leader");

		int is_new_auth = Integer.valueOf(JsonFormat.getJSONString(jsonObject, "auth_new"));
		String companyName = JsonFormat.getJSONString(jsonObject, "company_name");

		String weixin = JsonFormat.getJSONString(jsonObject, "weixin");
		//隐私设置
		int is_hide_qq = parseIntOrZero(JsonFormat.getJSONString(jsonObject, "is_hide_qq"));
		int is_hide_phone = parseIntOrZero(JsonFormat.getJSONString(jsonObject, "is_hide_mobile"));
		int is_hide_weixin = parseIntOrZero(JsonFormat.getJSONString(jsonObject, "is_hide_weixin"));
		int is_hide_email = parseIntOrZero(JsonFormat.getJSONString(jsonObject, "is_hide_email"));
		//店铺隐私设置
		int is_store_hide_phone = parseIntOrZero(JsonFormat.getJSONString(jsonObject, "shop_hide_mobile"));
		int is_store_hide_qq = parseIntOrZero(JsonFormat.getJSONString(jsonObject, "shop_hide_qq"));
		int is_store_hide_email = parseIntOrZero(JsonFormat.getJSONString(jsonObject, "shop_hide_email"));
		int is_store_hide_weixin = parseIntOrZero(JsonFormat.getJSONString(jsonObject, "shop_hide_weixin"));
		int is_username_edit = parseIntOrZero(JsonFormat.getJSONString(jsonObject, "username_edit")); //是否可以修改用户名
		// These money and task counters are kept as raw strings. They are not checked as numbers
		// and are stored exactly as read.
		String money_earn = JsonFormat.getJSONString(jsonObject, "money_earn");
		String money_withdraw = JsonFormat.getJSONString(jsonObject, "money_withdraw");
		String money_recharge = JsonFormat.getJSONString(jsonObject, "money_recharge");
		String task_number = JsonFormat.getJSONString(jsonObject, "task_number");
		String service_number = JsonFormat.getJSONString(jsonObject, "service_number");
		String shop_visit = JsonFormat.getJSONString(jsonObject, "shop_visit");
		String task_num = JsonFormat.getJSONString(jsonObject, "task_num");
		String task_recommend = JsonFormat.getJSONString(jsonObject, "task_recommend");

		String address = JsonFormat.getJSONString(jsonObject, "address"); //居住地
		// Parsing is finished here, so a bad integer in any field above has already stopped the
		// method before this first write.
		SharedManager.getInstance(mcontext).setCompanyName(companyName);
		SharedManager.getInstance(mcontext).set_Is_new_auth(is_new_auth);
		SharedManager.getInstance(mcontext).setLeader(leader);
		SharedManager.getInstance(mcontext).setIs_security_code(String.valueOf(is_security_code));
		SharedManager.getInstance(mcontext).set_Realname_Type(rsly_Type);
		SharedManager.getInstance(mcontext).setUser_Account(username);
		SharedManager.getInstance(mcontext).setUser_Icon(headpic);
		SharedManager.getInstance(mcontext).setVipName(vip_name);
		SharedManager.getInstance(mcontext).setWkRank(worke_level);
		SharedManager.getInstance(mcontext).setGzRank(employer_level);
		SharedManager.getInstance(mcontext).set_Balance(balance);
		SharedManager.getInstance(mcontext).set_area(area);
		SharedManager.getInstance(mcontext).set_province(province);
		SharedManager.getInstance(mcontext).set_city(city);
		SharedManager.getInstance(mcontext).set_city_id(String.valueOf(city_id));
		SharedManager.getInstance(mcontext).set_province_id(String.valueOf(province_id));
		SharedManager.getInstance(mcontext).set_area_id(String.valueOf(area_id));
		SharedManager.getInstance(mcontext).setIs_Vip(isVip);
		SharedManager.getInstance(mcontext).set_Shopname(shop_name);
		SharedManager.getInstance(mcontext).set_phone(phone);
		SharedManager.getInstance(mcontext).set_Realname(realname);
		SharedManager.getInstance(mcontext).set_Bank(bank_account);
		SharedManager.getInstance(mcontext).set_email(email);
		SharedManager.getInstance(mcontext).set_Auth_bank(auth_bank);
		SharedManager.getInstance(mcontext).set_Auth_email(auth_email);
		SharedManager.getInstance(mcontext).set_Auth_mobile(auth_mobile);
		SharedManager.getInstance(mcontext).set_Auth_realname(auth_realname);
		SharedManager.getInstance(mcontext).set_BankId(String.valueOf(bank_id));
		SharedManager.getInstance(mcontext).setUser_Id(String.valueOf(uid));
		SharedManager.getInstance(mcontext).set_qq(qq);
		SharedManager.getInstance(mcontext).setShopId(String.valueOf(shop_id));
		SharedManager.getInstance(mcontext).set_weixin(weixin);
		SharedManager.getInstance(mcontext).setIs_hide_qq(is_hide_qq);
		SharedManager.getInstance(mcontext).setIs_hide_phone(is_hide_phone);
		SharedManager.getInstance(mcontext).setIs_hide_email(is_hide_email);
		SharedManager.getInstance(mcontext).setIs_hide_weixin(is_hide_weixin);
		SharedManager.getInstance(mcontext).setIs_store_hide_qq(is_store_hide_qq);
		SharedManager.getInstance(mcontext).setIs_store_hide_phone(is_store_hide_phone);
		SharedManager.getInstance(mcontext).setIs_store_hide_email(is_store_hide_email);
		SharedManager.getInstance(mcontext).setIs_store_hide_weixin(is_store_hide_weixin);
		SharedManager.getInstance(mcontext).setIs_username_edit(is_username_edit);
		SharedManager.getInstance(mcontext).set_money_earn(money_earn);
		SharedManager.getInstance(mcontext).set_money_withdraw(money_withdraw);
		SharedManager.getInstance(mcontext).set_money_recharge(money_recharge);
		SharedManager.getInstance(mcontext).set_task_number(task_number);
		SharedManager.getInstance(mcontext).set_service_number(service_number);
		SharedManager.getInstance(mcontext).set_shop_visit(shop_visit);
		SharedManager.getInstance(mcontext).set_task_num(task_num);
		SharedManager.getInstance(mcontext).set_task_recommend_num(task_recommend);

		// Residency is written last. Unlike saveUserInfo, this method stores no access token,
		// nickname or Alipay fields and starts no push registration.
		SharedManager.getInstance(mcontext).set_residency(address);
	}

	/** 空值或无法解析时返回 0 */
	private static int parseIntOrZero(String valStr){
		// For example, "1" gives 1, while " 1" (leading space), "1.0" and "2147483648" (past int
		// range) all make Integer.valueOf throw, so each prints a trace and yields 0.
		int n = 0;
		// The null and empty checks return 0 for a blank value without going through the exception
		// path.
		if(valStr != null && !valStr.equals("")){
			try{
				n = Integer.valueOf(valStr);
			}catch (Exception e){
				// The exception is printed and swallowed, and n keeps its starting value of 0.
				e.printStackTrace();
			}
		}
		return n;
	}
}
