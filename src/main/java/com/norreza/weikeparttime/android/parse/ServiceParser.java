package com.norreza.weikeparttime.android.parse;

import com.norreza.epwk_lib.jsonencode.JsonFormat;
import com.norreza.weikeparttime.android.model.OrderInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceParser {
	
	/**
	 * Returns an empty list when data is absent or empty, and null on a JSON error. JSON keys map
	 * to unrelated OrderInfo setters, so readers must follow this mapping.
	 */
	public static ArrayList<OrderInfo> parseServiceList(String result){
		ArrayList<OrderInfo> orderList=new ArrayList<OrderInfo>();
		try {
			JSONObject object=new JSONObject(result);
			JSONArray array=object.optJSONArray("data");
			if(array!=null&&array.length()>0){
				for(int i=0,len=array.length();i<len;i++){
					OrderInfo mOrderInfo=new OrderInfo();
					JSONObject obj=array.optJSONObject(i);
					// is_phone_price is required, and a missing value fails the whole list.
					// edit_flag defaults to 0.
					mOrderInfo.setQuantity(obj.getInt("is_phone_price"));
					mOrderInfo.setEmail(JsonFormat.getJSONString(obj, "indus_name"));
					mOrderInfo.setName(JsonFormat.getJSONString(obj, "service_id"));
					mOrderInfo.setPhone(JsonFormat.getJSONString(obj, "price"));
					mOrderInfo.setCode(JsonFormat.getJSONString(obj, "title"));
					mOrderInfo.setAddress(JsonFormat.getJSONString(obj, "sale_num"));
					mOrderInfo.setProvince(JsonFormat.getJSONString(obj, "focus_num"));
					mOrderInfo.setSortOrder(obj.optInt("edit_flag"));
					mOrderInfo.setDistrict(JsonFormat.getJSONString(obj, "service_city"));
					mOrderInfo.setStreet(JsonFormat.getJSONString(obj, "carry_out"));
					mOrderInfo.setZipCode(JsonFormat.getJSONString(obj, "aftermarket"));
					mOrderInfo.setCountry(JsonFormat.getJSONString(obj, "original"));
					mOrderInfo.setCity(JsonFormat.getJSONString(obj, "pic"));
					orderList.add(mOrderInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			orderList=null;
		}
		return orderList;
	}

}
