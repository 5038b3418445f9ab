/*
 * Turns JSON response text with a top-level "data" object into model objects for two payloads: a
 * work price block becomes a TaskData, and a nested "cunnar" block, with its "cunnar_price"
 * sub-object, becomes a CunnarInfo. Both methods build the result field by field and return null
 * instead of a half-filled object when a JSONException is thrown.
 */
package com.norreza.weikeparttime.android.parse;

import com.norreza.epwk_lib.jsonencode.JsonFormat;
import com.norreza.weikeparttime.android.model.CunnarInfo;
import com.norreza.weikeparttime.android.model.TaskData;

import org.json.JSONException;
import org.json.JSONObject;

public class CunnarParser {

    public static TaskData parseWorkPrice(String content) {
        TaskData data = new TaskData();
        try {
            JSONObject obj = new JSONObject(content);
            // getJSONObject and getString throw JSONException when a key is absent, so one missing
            // field makes the whole result null.
            JSONObject dataObj = obj.getJSONObject("data");
            data.setGHide(dataObj.getString("g_hide"));
            data.setAllowWorkHide(dataObj.getString("allow_work_hide"));
            data.setShowDesc(dataObj.getString("show_desc"));
            data.setPrice(dataObj.getString("price"));
        } catch (JSONException e) {
            data = null;
            e.printStackTrace();
        }
        return data;
    }

    public static CunnarInfo parseCunnar(String content) {

        CunnarInfo cunnarInfo = new CunnarInfo();

        try {
            JSONObject obj = new JSONObject(content);
            JSONObject dataObj = obj.getJSONObject("data");

            JSONObject cunnarObj = dataObj.getJSONObject("cunnar");
            cunnarInfo.setAllowWorkCunnar(JsonFormat.getJSONInt(cunnarObj, "allow_work_cunnar"));
            // Integer.valueOf throws NumberFormatException for non-numeric text, and the catch
            // below handles only JSONException, so that error reaches the caller.
            cunnarInfo.setCunnarStatus(Integer.valueOf(JsonFormat.getJSONString(cunnarObj, "cunnar_status")));
            cunnarInfo.setWorkCunnarDesc(JsonFormat.getJSONString(cunnarObj, "work_cunnar_desc"));
            // getBoolean throws JSONException when g_cunnar is absent or not readable as a
            // boolean, which nulls the whole CunnarInfo.
            cunnarInfo.setGCunnar(cunnarObj.getBoolean("g_cunnar"));

            CunnarInfo.CunnarPrice cunnarPrice = new CunnarInfo.CunnarPrice();

            JSONObject priceObj = cunnarObj.getJSONObject("cunnar_price");

            cunnarPrice.setBlance(JsonFormat.getJSONString(priceObj, "blance"));
            cunnarPrice.setTimesPrice(JsonFormat.getJSONString(priceObj, "times_price"));
            cunnarPrice.setMonthPrice(JsonFormat.getJSONString(priceObj, "month_price"));
            cunnarPrice.setYearPrice(JsonFormat.getJSONString(priceObj, "year_price"));
            cunnarPrice.setPhoneHideNum(JsonFormat.getJSONString(priceObj, "phone_hide_num"));

            cunnarInfo.setCunnarPrice(cunnarPrice);

        } catch (JSONException e) {
            cunnarInfo = null;
            e.printStackTrace();
        }


        return cunnarInfo;
    }

}
