/*
 * Reads the skill selection payload: limits from "data.max", the already chosen items from
 * "data.skill_select" and the selectable nodes from "data.skill". Each array entry becomes an
 * IndustryItem or IndustryNode, and the entries are collected into lists that are set on one
 * IndustryInfo.
 */
package com.norreza.weikeparttime.android.parse;

import com.norreza.weikeparttime.android.model.IndustryInfo;
import com.norreza.weikeparttime.android.model.IndustryItem;
import com.norreza.weikeparttime.android.model.IndustryNode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkillSelectionParser {

    public static IndustryInfo parseSkillSelection(String content) {

        IndustryInfo industryInfo = null;

        try {
            // The object is created before parsing and the catch never resets it, so on any
            // failure the caller gets a partly filled IndustryInfo, not null. Fields read before
            // the failing step keep their values.
            industryInfo = new IndustryInfo();

            JSONObject obj = new JSONObject(content);

            JSONObject data = obj.getJSONObject("data");
            JSONObject max = data.getJSONObject("max");

            // optInt yields 0 when the key is absent or not numeric, so a missing limit reads as 0
            // instead of aborting the parse.
            industryInfo.setMaxSelect(max.optInt("select"));
            industryInfo.setMaxSkill(max.optInt("skill"));

            JSONArray skillSelectArray = data.getJSONArray("skill_select");
            ArrayList<IndustryItem> selectList = new ArrayList<IndustryItem>();
            // With an empty array the setter below is not called, so the list on IndustryInfo
            // keeps whatever it held after construction.
            if (skillSelectArray != null && skillSelectArray.length() > 0) {
                int length = skillSelectArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject postObj = skillSelectArray.getJSONObject(i);

                    IndustryItem item = new IndustryItem();
                    // Missing keys inside an entry do not abort parsing because optString is used,
                    // unlike the getJSONArray calls, which throw when the array key is absent.
                    item.setGId(postObj.optString("g_id"));
                    item.setGName(postObj.optString("g_name"));
                    selectList.add(item);
                }
                industryInfo.setSkillSelect(selectList);
            }


            JSONArray skillArray = data.getJSONArray("skill");
            ArrayList<IndustryNode> skillList = new ArrayList<IndustryNode>();
            if (skillArray != null && skillArray.length() > 0) {
                int length = skillArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject postObj = skillArray.getJSONObject(i);

                    IndustryNode item = new IndustryNode();
                    item.setGId(postObj.optString("g_id"));
                    item.setIndusPid(postObj.optString("indus_pid"));
                    item.setIndusId(postObj.optString("indus_id"));
                    item.setFlag(postObj.optString("flag"));
                    item.setIndusName(postObj.optString("indus_name"));
                    skillList.add(item);
                }
                industryInfo.setSkill(skillList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return industryInfo;
    }

}
