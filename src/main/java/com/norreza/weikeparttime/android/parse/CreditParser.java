/*
 * Maps two list responses from the "data" array of a wrapper object into model lists: credit
 * history entries and redeemable rewards. Both methods start with an empty list and fill it item
 * by item, and on a JSON error they keep what was already added.
 */
package com.norreza.weikeparttime.android.parse;

import com.norreza.weikeparttime.android.model.IntegralDetail;
import com.norreza.weikeparttime.android.model.IntegralUse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditParser {
    /**
     * Each item needs credit, left_credit, ontime, remark and type; if item 3 lacks one, items 0
     * to 2 are returned. A missing "data" array or input that is not JSON gives an empty list,
     * never null.
     */
    public static ArrayList<IntegralDetail> parseCredits(String creditList) {
        ArrayList<IntegralDetail> credits = new ArrayList<IntegralDetail>();
        try {
            JSONObject data = new JSONObject(creditList);
            JSONArray giveUsers = data.getJSONArray("data");
            // getJSONArray throws rather than returning null, so only the length test matters
            // here; an empty array skips the loop.
            if (giveUsers != null && giveUsers.length() > 0) {
                int len = giveUsers.length();
                JSONObject item = null;
                IntegralDetail credit;
                for (int i = 0; i < len; i++) {
                    item = giveUsers.getJSONObject(i);
                    credit = new IntegralDetail();
                    credit.setCredit(item.getString("credit"));
                    credit.setLeftCredit(item.getString("left_credit"));
                    credit.setOntime(item.getString("ontime"));
                    credit.setRemark(item.getString("remark"));
                    credit.setType(item.getString("type"));
                    credits.add(credit);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return credits;
    }

    /**
     * Same pattern with the fields title, imgurl, describe, point and type, where "imgurl" feeds
     * setImgUrl.
     */
    public static ArrayList<IntegralUse> parseRewards(String rewardList) {
        ArrayList<IntegralUse> credits = new ArrayList<IntegralUse>();
        try {
            JSONObject data = new JSONObject(rewardList);
            JSONArray giveUsers = data.getJSONArray("data");
            if (giveUsers != null && giveUsers.length() > 0) {
                int len = giveUsers.length();
                JSONObject item = null;
                IntegralUse credit;
                for (int i = 0; i < len; i++) {
                    item = giveUsers.getJSONObject(i);
                    credit = new IntegralUse();
                    credit.setTitle(item.getString("title"));
                    credit.setImgUrl(item.getString("imgurl"));
                    credit.setDescribe(item.getString("describe"));
                    credit.setPoint(item.getString("point"));
                    credit.setType(item.getString("type"));
                    credits.add(credit);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return credits;
    }
}
