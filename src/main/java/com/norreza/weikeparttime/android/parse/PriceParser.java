/*
 * Reads the hidden-service price block from the "data" object of a response. parsePrice unwraps
 * that object and parsePriceObject fills the model, and either one returns null on failure.
 */
package com.norreza.weikeparttime.android.parse;

import com.norreza.weikeparttime.android.model.HideServiceData;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceParser {

    public static HideServiceData parsePrice(String priceJson) {
        HideServiceData data = null;
        try {
            JSONObject dataObject = new JSONObject(priceJson);
            data = parsePriceObject(dataObject.getJSONObject("data"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * The four prices, balance and is_security_code are required, and any missing or non-numeric
     * one makes the result null. vip and phone_hide_num are optional and default to 0, also when
     * present but not an int.
     */
    public static HideServiceData parsePriceObject(JSONObject dataObject) {
        HideServiceData data = new HideServiceData();

        try {
            data.setPhonePrice(dataObject.getDouble("phone_price"));
            data.setTimesPrice(dataObject.getDouble("times_price"));
            data.setMonthPrice(dataObject.getDouble("month_price"));
            data.setYearPrice(dataObject.getDouble("year_price"));
            data.setBalance(dataObject.getString("balance"));
            data.setSecurityCodeFlag(dataObject.getInt("is_security_code"));
            try {
                data.setVip(dataObject.getInt("vip"));
            } catch (JSONException e) {
                data.setVip(0);
            }
            try {
                data.setPhoneHideNum(dataObject.getInt("phone_hide_num"));
            } catch (JSONException e) {
                data.setPhoneHideNum(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        }
        return data;
    }

}
