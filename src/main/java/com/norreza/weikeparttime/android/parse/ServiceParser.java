/*
 * Converts a shop-service list response into ShopServiceItem objects, one per element of the data
 * array.
 */
package com.norreza.weikeparttime.android.parse;

import com.norreza.epwk_lib.jsonencode.JsonFormat;
import com.norreza.weikeparttime.android.model.ShopServiceItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceParser {
	
	/**
	 * Returns an empty list when data is absent or empty, and null on a JSON error.
	 */
	public static ArrayList<ShopServiceItem> parseServiceList(String result){
		ArrayList<ShopServiceItem> serviceList=new ArrayList<ShopServiceItem>();
		try {
			JSONObject object=new JSONObject(result);
			JSONArray array=object.optJSONArray("data");
			if(array!=null&&array.length()>0){
				for(int i=0,len=array.length();i<len;i++){
					ShopServiceItem service=new ShopServiceItem();
					JSONObject obj=array.optJSONObject(i);
					// is_phone_price is the only field read with getInt, so its absence on any
					// entry throws and makes the whole list null; the rest go through optInt or
					// JsonFormat.getJSONString.
					service.setIsPhonePrice(obj.getInt("is_phone_price"));
					service.setIndusName(JsonFormat.getJSONString(obj, "indus_name"));
					service.setServiceId(JsonFormat.getJSONString(obj, "service_id"));
					service.setPrice(JsonFormat.getJSONString(obj, "price"));
					service.setTitle(JsonFormat.getJSONString(obj, "title"));
					service.setSaleNum(JsonFormat.getJSONString(obj, "sale_num"));
					service.setFocusNum(JsonFormat.getJSONString(obj, "focus_num"));
					// optInt turns a missing edit_flag into 0.
					service.setEditFlag(obj.optInt("edit_flag"));
					service.setServiceCity(JsonFormat.getJSONString(obj, "service_city"));
					service.setCarryOut(JsonFormat.getJSONString(obj, "carry_out"));
					service.setAftermarket(JsonFormat.getJSONString(obj, "aftermarket"));
					service.setOriginal(JsonFormat.getJSONString(obj, "original"));
					service.setPic(JsonFormat.getJSONString(obj, "pic"));
					serviceList.add(service);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			serviceList=null;
		}
		return serviceList;
	}

}
