/*
 * Parses industry and skill lists from a top-level "data" array. parseSkills gives a flat list
 * with every skill marked shown. parseSkillTags builds parent groups, each holding its "body"
 * children, and as a side effect refills the static visibleSkills list with the children whose
 * "show" is 1. Both methods return null when a JSONException is thrown.
 */
package com.norreza.weikeparttime.android.parse;

import com.norreza.epwk_lib.model.SkillData;
import com.norreza.epwk_lib.model.TagManagerData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkillTagParser {

    /**
     * Shared static state written only by parseSkillTags, which clears it first, so it reflects
     * that method's most recent call.
     */
    public static ArrayList<SkillData> visibleSkills = new ArrayList<SkillData>();

    public static ArrayList<SkillData> parseSkills(String content) {

        ArrayList<SkillData> skillArray = null;

        try {
            JSONObject obj = new JSONObject(content);
            skillArray = new ArrayList<SkillData>();

            JSONArray dataArray = obj.getJSONArray("data");

            int length = dataArray.length();
            JSONObject itemObj;
            SkillData item;

            for (int i = 0; i < length; i++) {
                item = new SkillData();
                itemObj = dataArray.getJSONObject(i);
                item.setIndus_id(itemObj.getString("indus_id"));
                item.setIndus_name(itemObj.getString("indus_name"));
                // Every flat skill is marked shown (1), because no "show" flag is read from this
                // payload.
                item.setIsShow(1);
                skillArray.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            skillArray = null;
        }

        return skillArray;
    }


    public static ArrayList<TagManagerData> parseSkillTags(String content) {
        // Cleared before parsing, so entries from an earlier call do not carry over. If a
        // JSONException occurs midway, the list keeps the children added before it even though the
        // method returns null.
        visibleSkills.clear();
        ArrayList<TagManagerData> parentArray = null;

        try {
            JSONObject obj = new JSONObject(content);

            JSONArray dataArray = obj.getJSONArray("data");

            int length = dataArray.length();
            parentArray = new ArrayList<TagManagerData>();

            JSONObject item;

            for (int i = 0; i < length; i++) {
                TagManagerData parent = new TagManagerData();
                item = dataArray.getJSONObject(i);

                parent.setIndus_fId(item.getString("indus_id"));
                parent.setIndus_fName(item.getString("indus_name"));
                JSONArray childArray = item.getJSONArray("body");
                int childLength = childArray.length();
                ArrayList<SkillData> arrayList = new ArrayList<SkillData>();

                for (int j = 0; j < childLength; j++) {

                    JSONObject childItem = childArray.getJSONObject(j);

                    SkillData child = new SkillData();
                    child.setIndus_id(childItem.getString("indus_id"));
                    child.setIndus_name(childItem.getString("indus_name"));

                    int isShow = childItem.getInt("show");

                    child.setIsShow(isShow);

                    // Only the value 1 counts as visible. A child with show 0 or any other number
                    // stays in its parent's list but is left out of visibleSkills.
                    if (isShow == 1) {
                        visibleSkills.add(child);
                    }
                    arrayList.add(child);
                }

                parent.setArrays(arrayList);

                parentArray.add(parent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            parentArray = null;
        }

        return parentArray;
    }
}
