/*
 * Turns a JSON response string into lists of Category or CategoryCaseItem models, reading each
 * element of the top-level "data" array with the lenient opt accessors. Both methods catch every
 * Exception, so a malformed string or a non-object element ends parsing and returns what was
 * collected before it. The result is possibly empty but never null.
 */
package com.norreza.weikeparttime.android.parse;

import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.weikeparttime.android.model.CategoryCaseItem;
import com.norreza.weikeparttime.android.model.Category;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryCaseParser {

	public static List<Category> parseCategories(String JSON) {
		List<Category> categories = new ArrayList<Category>();
		try {
			JSONObject json = new JSONObject(JSON);
			JSONArray array = json.optJSONArray("data");
			if (array != null && array.length() > 0) {
				Category category;
				int length = array.length();
				for (int i = 0; i < length; i++) {
					json = array.optJSONObject(i);
					category = new Category();
					// The opt accessors fill defaults instead of throwing: a missing cate_id or
					// count_case becomes 0 and a missing cate_name becomes an empty string.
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

	public static List<CategoryCaseItem> parseCases(String JSON) {
		List<CategoryCaseItem> cases = new ArrayList<CategoryCaseItem>();
		try {
			JSONObject json = new JSONObject(JSON);
			JSONArray array = json.optJSONArray("data");
			if (array != null && array.length() > 0) {
				CategoryCaseItem caseItem;
				int length = array.length();
				for (int i = 0; i < length; i++) {
					json = array.optJSONObject(i);
					caseItem = new CategoryCaseItem();
					caseItem.setCaseId(json.optInt("case_id"));
					caseItem.setCaseName(json.optString("case_name"));
					caseItem.setCasePic(json.optString("case_pic"));
					caseItem.setCateName(json.optString("cate_name"));
					// on_time is in seconds and is scaled to milliseconds before formatting, e.g.
					// 1500 becomes 1500000; a missing value gives 0.
					caseItem.setOnTime(WKStringUtil.timeFormat(json
							.optLong("on_time") * 1000L));
					cases.add(caseItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cases;
	}
}
