package com.norreza.weikeparttime.android.parse;

import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.weikeparttime.android.model.CaseItem2;
import com.norreza.weikeparttime.android.model.Category;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryCaseParser {

	/**
	 * Reads the "data" array into categories. Missing fields fall back to opt defaults (0 or "").
	 * Any failure returns the categories collected so far, possibly none, and never null.
	 */
	public static List<Category> parseCategories(String JSON) {
		List<Category> categories = new ArrayList<Category>();
		try {
			JSONObject json = new JSONObject(JSON);
			JSONArray array = json.optJSONArray("data");
			if (array != null && array.length() > 0) {
				Category category;
				int length = array.length();
				for (int i = 0; i < length; i++) {
					// optJSONObject gives null for a non-object element. The next optInt then
					// throws NullPointerException, which the broad catch absorbs, so parsing stops
					// at that element.
					json = array.optJSONObject(i);
					category = new Category();
					category.setCateId(json.optInt("cate_id"));
					category.setCateName(json.optString("cate_name"));
					category.setCountCase(json.optInt("count_case"));
					categories.add(category);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return categories;
	}

	public static List<CaseItem2> parseCases(String JSON) {
		List<CaseItem2> cases = new ArrayList<CaseItem2>();
		try {
			JSONObject json = new JSONObject(JSON);
			JSONArray array = json.optJSONArray("data");
			if (array != null && array.length() > 0) {
				CaseItem2 caseItem2;
				int length = array.length();
				for (int i = 0; i < length; i++) {
					json = array.optJSONObject(i);
					caseItem2 = new CaseItem2();
					caseItem2.setCaseId(json.optInt("case_id"));
					caseItem2.setCaseName(json.optString("case_name"));
					caseItem2.setCasePic(json.optString("case_pic"));
					caseItem2.setCateName(json.optString("cate_name"));
					// on_time is scaled by 1000 before formatting, e.g. 1700000000 becomes
					// 1700000000000. A missing on_time gives 0.
					caseItem2.setOnTime(WKStringUtil.timeFormat(json
							.optLong("on_time") * 1000L));
					cases.add(caseItem2);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cases;
	}
}
