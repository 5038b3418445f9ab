/*
 * Turns an ad-list JSON response into AdData objects, one per entry of data.ad, and stores
 * data.is_gzb in SharedManager before the ad array is read, so that value is kept even when the
 * ads fail to parse.
 */
package com.norreza.weikeparttime.android.parse;

import android.content.Context;

import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.model.AdData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/****************************
 * 
 * 处理广告数据解析
 *
 ****************************/
public class AdParser {

	public static ArrayList<AdData> parseAdList(Context context,String result){

		ArrayList<AdData> adDataList = new ArrayList<AdData>();
		try {
			JSONObject object = new JSONObject(result);
			JSONObject wrapper = object.getJSONObject("data");
			
			// A missing is_gzb is stored as an empty string instead of aborting the parse.
			String isGzb;
			try{
				isGzb = wrapper.getString("is_gzb");
			}catch(Exception e){
				e.printStackTrace();
				isGzb = "";
			}
			SharedManager.getInstance(context).setIs_Update_GuZhu(isGzb);
			JSONArray array = wrapper.getJSONArray("ad");
			int length = array.length();

			for (int i = 0; i < length; i++) {
				JSONObject obj = array.getJSONObject(i);
				AdData data = new AdData();
				data.setAd_id(obj.getInt("ad_id"));
				data.setAd_name(obj.getString("ad_name"));
				data.setAd_file(obj.getString("ad_file"));
				data.setType(obj.getInt("status"));
				data.setDesc_id(obj.getString("send_id"));
				adDataList.add(data);
			}
		} catch (JSONException e) {
			// The ads parsed before a JSON error are still returned.
			e.printStackTrace();
		}

		return adDataList;
	}
}
