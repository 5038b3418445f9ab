/*
 * Copies one JSON object's bank-account fields into a new BankInfo. Each key is read through
 * JsonFormat and handed unchanged to the matching setter, and this method does no checks or
 * conversions of its own.
 */
package com.norreza.weikeparttime.android.parse;

import com.norreza.epwk_lib.jsonencode.JsonFormat;
import com.norreza.epwk_lib.model.BankInfo;

import org.json.JSONObject;

public class BankInfoParser {
	
	public static BankInfo parseBankInfo(JSONObject object){
		BankInfo bankInfo = new BankInfo();
		String bank_a_id = JsonFormat.getJSONString(object,"bank_a_id");
		String bank_name = JsonFormat.getJSONString(object,"bank_name");
		String card_num = JsonFormat.getJSONString(object, "card_num");
		String bank_sub_name = JsonFormat.getJSONString(object, "bank_sub_name");
		String area_pname = JsonFormat.getJSONString(object, "area_pname");
		String area_cname = JsonFormat.getJSONString(object, "area_cname");
		String area_aname = JsonFormat.getJSONString(object,"area_aname");
		// auth_status and pay_status are read with getJSONInt rather than as strings, so the
		// BankInfo gets whatever int that helper yields for each key. No parsing in this method
		// itself can throw.
		int auth_status = JsonFormat.getJSONInt(object,"auth_status");
		int pay_status = JsonFormat.getJSONInt(object, "pay_status");
		String realname = JsonFormat.getJSONString(object, "realname");
		

		bankInfo.setBank_a_id(bank_a_id);
		bankInfo.setBank_name(bank_name);
		bankInfo.setBank_sub_name(bank_sub_name);
		bankInfo.setCard_num(card_num);
		bankInfo.setArea_pname(area_pname);
		bankInfo.setArea_cname(area_cname);
		bankInfo.setArea_aname(area_aname);
		bankInfo.setAuth_status(auth_status);
		bankInfo.setPay_status(pay_status);
		bankInfo.setRealname(realname);
		return  bankInfo;
	}
}
