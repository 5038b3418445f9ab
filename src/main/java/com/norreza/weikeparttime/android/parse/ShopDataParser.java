/*
 * Maps shop-related response objects onto models: a shop profile, guarantee info, evaluation lists
 * with or without reviewer username, score breakdowns, industry entries, case lists and a
 * name/total summary. Each method takes an already parsed JSONObject, and most build one model per
 * element of an array. Strict get accessors throw JSONException on a missing key. Most methods
 * catch it and return what was built so far, while parseGuarantee returns null instead and
 * parseCountSummary has no handler.
 */
package com.norreza.weikeparttime.android.parse;

import com.norreza.epwk_lib.jsonencode.JsonFormat;
import com.norreza.epwk_lib.model.Pin_Rank;
import com.norreza.epwk_lib.qrcode.TextUtil;
import com.norreza.weikeparttime.android.model.CountSummary;
import com.norreza.weikeparttime.android.model.Guarantee;
import com.norreza.weikeparttime.android.model.GuaranteeInfo;
import com.norreza.weikeparttime.android.model.Evaluation;
import com.norreza.weikeparttime.android.model.ScoreRecord;
import com.norreza.weikeparttime.android.model.ShopInfo;
import com.norreza.weikeparttime.android.model.CaseItem;
import com.norreza.weikeparttime.android.model.IndustryEntry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDataParser {

	/**
	 * Every field is read before any setter runs, so a single missing key leaves the returned,
	 * non-null ShopInfo with none of its fields set rather than half filled.
	 */
	public static ShopInfo parseShopInfo(JSONObject jsonObject) {
		ShopInfo shopInfo = null;
		try {
			shopInfo = new ShopInfo();
			String shopId = jsonObject.getString("shop_id");
			String shopName = jsonObject.getString("shop_name");
			String pic = jsonObject.getString("pic");
			String score = jsonObject.getString("credit_score");
			String haoping = jsonObject.getString("haoping");
			String badreview = jsonObject.getString("moneytotal");
			String level = jsonObject.getString("shop_level_txt");
			String zhiCheng = jsonObject.getString("w_level_txt");
			String bankauth = jsonObject.getString("auth_bank");
			String emailauth = jsonObject.getString("auth_email");
			String mobileauth = jsonObject.getString("auth_mobile");
			String realnameauth = jsonObject.getString("auth_realname");
			String integrity = jsonObject.getString("integrity");
			String chiefDesigner = jsonObject.getString("chief_designer");
			String uType = jsonObject.getString("user_type");
			String completeInfo = jsonObject.getString("perfect_degree");
			String mobileHide = jsonObject.getString("mobile_hidden");
			String shopdesc = jsonObject.getString("shop_desc");
			String refundRate = jsonObject.getString("refund_rate");
			String disputeRate = jsonObject.getString("dispute_rate");
			String takeNum = jsonObject.getString("take_num");
			String shop_uuid = jsonObject.getString("uid");
			String shop_username = jsonObject.getString("username");
			String id_pic_url = jsonObject.getString("id_pic");
			String id_pic_big_url = jsonObject.getString("id_pic_big");
			// The three rank counts must be JSON numbers or numeric strings.
			int diamond = jsonObject.getInt("zuanshi");
			int tiara = jsonObject.getInt("huangguan");
			int tiara_star = jsonObject.getInt("wanguan");
			// is_close is read as a string and converted; a non-numeric value throws
			// NumberFormatException, which the JSONException handler does not catch.
			int is_close = Integer.valueOf(jsonObject.getString("is_close"));
			int is_favorite = jsonObject.getInt("is_favorite");

			String shop_shijia = jsonObject.getString("shijia");
			String shop_province = jsonObject.getString("province");
			String shop_city = jsonObject.getString("city");

			String tab_order = jsonObject.getString("tab_order");
			String shop_background = jsonObject.getString("shop_background");
			String shop_name_index = jsonObject.getString("shop_name_index");

			String picurl = jsonObject.getString("picurl");
			String url = jsonObject.getString("url");

			// The three counts are packed into one Pin_Rank attached to the shop, not stored as
			// separate ShopInfo fields.
			Pin_Rank rank = new Pin_Rank();
			rank.setDiamond(diamond);
			rank.setTiara(tiara);
			rank.setTiara_star(tiara_star);

			shopInfo.setRank(rank);
			shopInfo.setUserType(uType);
			shopInfo.setIsClose(is_close);

			shopInfo.setRefundRate(refundRate);
			shopInfo.setDisputeRate(disputeRate);
			shopInfo.setTakeNum(takeNum);
			shopInfo.setChiefDesigner(chiefDesigner);

			shopInfo.setShopId(shopId);
			shopInfo.setMobileHidden(mobileHide);
			shopInfo.setShopName(shopName);
			shopInfo.setPic(pic);
			shopInfo.setCreditScore(score);
			shopInfo.setHaoping(haoping);
			shopInfo.setMoneyTotal(badreview);
			shopInfo.setShopLevelTxt(level);
			shopInfo.setUid(shop_uuid);
			shopInfo.setUsername(shop_username);
			shopInfo.setWLevelTxt(zhiCheng);
			shopInfo.setShopDesc(shopdesc);
			// 认证
			shopInfo.setAuthBank(bankauth);
			shopInfo.setAuthEmail(emailauth);
			shopInfo.setAuthMobile(mobileauth);
			shopInfo.setAuthRealname(realnameauth);
			// 认证
			shopInfo.setIntegrity(integrity);
			shopInfo.setPerfectDegree(completeInfo);
			shopInfo.setIdPic(id_pic_url);
			shopInfo.setIdPicBig(id_pic_big_url);
			String weiruizhen;
			// hasIdPic is derived from id_pic: it is 0 when TextUtil.isEmpty reports the value
			// empty, otherwise 1.
			if (TextUtil.isEmpty(id_pic_url)) {
				weiruizhen = "0";
			} else {
				weiruizhen = "1";
			}
			shopInfo.setHasIdPic(Integer.valueOf(weiruizhen));
			shopInfo.setIsFavorite(is_favorite);
			shopInfo.setShijia(shop_shijia);
			shopInfo.setProvince(shop_province);
			shopInfo.setCity(shop_city);
			shopInfo.setTabOrder(tab_order);
			shopInfo.setShopBackground(shop_background);
			shopInfo.setShopNameIndex(shop_name_index);

			shopInfo.setPicUrl(picurl);
			shopInfo.setUrl(url);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return shopInfo;
	}
	
	
	
	
	
	/**
	 * Unlike the other methods here, any JSONException makes the result null, so callers must
	 * check for null before use.
	 */
	public static GuaranteeInfo parseGuarantee(JSONObject json) {
		GuaranteeInfo gc = null;
		try {
			gc = new GuaranteeInfo();
			String tishi = json.getString("tishi");
			String guanxition =json.getString("year");
			JSONArray array = json.getJSONArray("guarantee");
			// The array is sized from "guarantee" and each slot is filled in order, so element i
			// of the result matches element i of the JSON array.
			Guarantee gualist[] = new Guarantee[array.length()];
			for (int i = 0; i < gualist.length; i++) {
				Guarantee gual = new Guarantee();
				JSONObject jba = array.getJSONObject(i);
				
				String name = jba.getString("name");
				String content = jba.getString("content");
				String level = jba.getString("level");
				gual.setName(name);
				gual.setContent(content);
				gual.setLevel(level);
				gualist[i] = gual;
			}
			gc.setYear(guanxition);
			gc.setTip(tishi);
			gc.setGuarantees(gualist);

		} catch (JSONException e) {
			e.printStackTrace();
			// Discards the partly built object so that a failed parse never returns incomplete
			// guarantee data.
			gc = null;
		}
		return gc;
	}
	
	
	
	
	
	/**
	 * Reads "data" into Evaluation objects. Every key is required, so one incomplete entry ends
	 * the loop and the list holds only the entries before it; a missing "data" gives an empty
	 * list.
	 */
	public static ArrayList<Evaluation> parseMarkList(JSONObject jsonObject) {
		ArrayList<Evaluation> evaluationArrayList = new ArrayList<Evaluation>();
		try {
			JSONArray array = jsonObject.getJSONArray("data");
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject object = array.getJSONObject(i);
				Evaluation evaluation = new Evaluation();

				String mark_content = object.getString("mark_content");
				String task_title = object.getString("task_title");
				String money1 = object.getString("money");
				// mark_time is taken as a long as sent, with no unit conversion.
				Long mark_time = object.getLong("mark_time");
				int mark_status = object.getInt("mark_status");
				int task_ide = object.getInt("task_id");
				int ke_pan = object.getInt("task_type");
				String shop_name = object.getString("shop_name");

				evaluation.setMarkContent(mark_content);
				evaluation.setMarkStatus(mark_status);
				evaluation.setMarkTime(mark_time);
				evaluation.setMoney(money1);
				evaluation.setTaskType(ke_pan);
				evaluation.setShopName(shop_name);
				evaluation.setTaskTitle(task_title);
				evaluation.setTaskId(task_ide);
				evaluation.setUserPic(object.getString("user_pic"));
				evaluation.setWLevelTxt(object.getString("w_level_txt"));
				evaluation.setByUid(object.getString("by_uid"));

				evaluationArrayList.add(evaluation);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return evaluationArrayList;
	}

	/**
	 * There is no try block: whatever JsonFormat returns for name and total is stored as is, and
	 * any exception it throws reaches the caller.
	 */
	public static CountSummary parseCountSummary(JSONObject jsonObject) {
		CountSummary countSummary = new CountSummary();
		String name = JsonFormat.getJSONString(jsonObject, "name");
		String total = JsonFormat.getJSONString(jsonObject, "total");

		countSummary.setName(name);
		countSummary.setTotal(total);
		return countSummary;
	}

	/**
	 * The key read is exactly "every_sorce"; changing its spelling here stops any records from
	 * being read.
	 */
	public static ArrayList<ScoreRecord> parseScoreList(JSONObject jsonObject) {
		ArrayList<ScoreRecord> scoreArrayList = new ArrayList<ScoreRecord>();
		try {
			JSONArray array = jsonObject.getJSONArray("every_sorce");
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject object = array.getJSONObject(i);
				ScoreRecord scoreRecord = new ScoreRecord();
				String aid_name = JsonFormat.getJSONString(object, "aid_name");
				// star and count come through JsonFormat's double and int readers, while avg is
				// converted below.
				Double star = JsonFormat.getJSONDouble(object, "star");
				int count = JsonFormat.getJSONInt(object, "count");
				// avg arrives as a string and is converted to Double, e.g. "4.5" gives 4.5; a
				// non-numeric value throws NumberFormatException, which escapes this method.
				String sum = JsonFormat.getJSONString(object, "avg");
				Double sum_double = Double.valueOf(sum);

				scoreRecord.setAidName(aid_name);
				scoreRecord.setAverage(sum_double);
				scoreRecord.setStar(star);
				scoreRecord.setCount(count);
				scoreArrayList.add(scoreRecord);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return scoreArrayList;
	}

	/**
	 * Returns entries with flag "1" first, then all others, each group keeping its input order;
	 * for flags 0,1,0,1 on entries A,B,C,D the result is B,D,A,C.
	 */
	public static ArrayList<IndustryEntry> parseIndustryEntries(
			JSONObject jsonObject) {
		ArrayList<IndustryEntry> array = new ArrayList<IndustryEntry>();
		ArrayList<IndustryEntry> array_flag = new ArrayList<IndustryEntry>();
		String flag;
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			// jsonObject is reassigned to each element, so the parameter no longer refers to the
			// response once the loop starts.
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				jsonObject = jsonArray.getJSONObject(i);
				IndustryEntry industry = new IndustryEntry();
				String indus_id = JsonFormat.getJSONString(jsonObject,
						"indus_id");
				String indus_name = JsonFormat.getJSONString(jsonObject,
						"indus_name");
				flag = JsonFormat.getJSONString(jsonObject,"flag");
				industry.setFlag(flag);
				industry.setIndusId(indus_id);
				industry.setIndusName(indus_name);
				// Any flag other than exactly "1", such as "0" or "2", puts the entry in the
				// second group.
				if (flag.equals("1")) {
					array_flag.add(industry);
				} else {
					array.add(industry);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The merge runs after the catch, so a failure partway through the array still returns the
		// entries parsed so far, in flag order.
		array_flag.addAll(array);

		return array_flag;
	}
	
	
	/**
	 * 解析作品列表
	 */
	public static ArrayList<CaseItem> parseCaseList(JSONObject jsonObject) {
		// Each case's id, name and both picture URLs are kept as strings; a missing "data" array
		// gives an empty list.
		ArrayList<CaseItem> array = new ArrayList<CaseItem>();
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				jsonObject = jsonArray.getJSONObject(i);
				CaseItem item = new CaseItem();
				String case_id = JsonFormat.getJSONString(jsonObject,
						"case_id");
				String case_name = JsonFormat.getJSONString(jsonObject,
						"case_name");
				String case_pic = JsonFormat.getJSONString(jsonObject,
						"case_pic");
				String case_pic_small = JsonFormat.getJSONString(
						jsonObject, "case_pic_small");
				item.setCaseId(case_id);
				item.setCaseName(case_name);
				item.setCasePic(case_pic);
				item.setCasePicSmall(case_pic_small);
				array.add(item);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}
	
	/**
	 * Only by_username is read through JsonFormat instead of getString; every other key is handled
	 * exactly as in parseMarkList.
	 */
	public static ArrayList<Evaluation> parseMarkListWithUsername(JSONObject jsonObject) {
		ArrayList<Evaluation> evaluationArrayList = new ArrayList<Evaluation>();
		try {
			JSONArray array = jsonObject.getJSONArray("data");
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject object = array.getJSONObject(i);
				Evaluation evaluation = new Evaluation();

				String mark_content = object.getString("mark_content");
				String task_title = object.getString("task_title");
				String money1 = object.getString("money");
				Long mark_time = object.getLong("mark_time");
				int mark_status = object.getInt("mark_status");
				int task_ide = object.getInt("task_id");
				int ke_pan = object.getInt("task_type");
				String shop_name = object.getString("shop_name");

				evaluation.setMarkContent(mark_content);
				evaluation.setMarkStatus(mark_status);
				evaluation.setMarkTime(mark_time);
				evaluation.setMoney(money1);
				evaluation.setTaskType(ke_pan);
				evaluation.setShopName(shop_name);
				evaluation.setTaskTitle(task_title);
				evaluation.setTaskId(task_ide);
				evaluation.setUserPic(object.getString("user_pic"));
				evaluation.setWLevelTxt(object.getString("w_level_txt"));
				evaluation.setByUid(object.getString("by_uid"));
				evaluation.setByUsername(JsonFormat.getJSONString(object,
						"by_username"));
				evaluationArrayList.add(evaluation);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return evaluationArrayList;
	}

}
