/*
 * Parses a JSON string into a three-level tree: industry groups from "data", each holding classes
 * from its "class" array, each class holding children from its own "data" array. Group and class
 * fields use lenient opt reads. Each child's recommended_price object is read strictly, so any
 * JSONException abandons the rest of the parse and returns only the groups already completed.
 */
package com.norreza.weikeparttime.android.parse;

import com.norreza.weikeparttime.android.model.IndustryGroup;
import com.norreza.weikeparttime.android.model.IndustryGroup.IndustryClass;
import com.norreza.weikeparttime.android.model.IndustryGroup.IndustryClass.IndustryChild;
import com.norreza.weikeparttime.android.model.RecommendedPrice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndustryParser {

	public static List<IndustryGroup> parseIndustryGroups(String JSON) {
		List<IndustryGroup> industryGroups = new ArrayList<IndustryGroup>();
		try {
			JSONObject json = new JSONObject(JSON);
			JSONArray array = json.optJSONArray("data");
			// A missing or empty "data" array gives an empty list, and a malformed string also
			// ends in the catch with an empty list.
			if (array != null && array.length() > 0) {
				IndustryGroup industryGroup;
				for (int i = 0; i < array.length(); i++) {
					industryGroup = new IndustryGroup();
					industryGroup.setGroupId(array.getJSONObject(i).optString("g_id"));
					industryGroup.setGroupName(array.getJSONObject(i).optString("g_name"));
					JSONArray jsonArray = array.getJSONObject(i).optJSONArray(
							"class");

					// The class list is always set on the group; it is empty when "class" is
					// missing or empty.
					List<IndustryClass> industryClasss = new ArrayList<IndustryClass>();
					if (jsonArray != null && jsonArray.length() > 0) {
						IndustryClass industryClass;
						for (int j = 0; j < jsonArray.length(); j++) {
							industryClass = new IndustryClass();
							industryClass.setIndusId(jsonArray.getJSONObject(j)
									.optString("indus_id"));
							industryClass.setIndusPid(jsonArray.getJSONObject(j)
									.optString("indus_pid"));
							industryClass.setGroupId(jsonArray.getJSONObject(j)
									.optString("g_id"));
							industryClass.setIndusName(jsonArray.getJSONObject(j)
									.optString("indus_name"));
							// At class level recommended_price is taken as a plain string, whereas
							// children carry it as a nested object below.
							industryClass.setRecommendedPrice(jsonArray.getJSONObject(j)
									.optString("recommended_price"));
							JSONArray jsonArrays = jsonArray.getJSONObject(j)
									.optJSONArray("data");
							List<IndustryChild> industryChilds = new ArrayList<IndustryClass.IndustryChild>();
							if (jsonArrays != null && jsonArrays.length() > 0) {
								IndustryChild industryChild;
								for (int k = 0; k < jsonArrays.length(); k++) {
									industryChild = new IndustryChild();
									industryChild.setIndusId(jsonArrays.getJSONObject(k)
											.optString("indus_id"));
									industryChild.setIndusPid(jsonArrays
											.getJSONObject(k).optString(
													"indus_pid"));
									industryChild.setGroupId(jsonArrays
											.getJSONObject(k).optString("g_id"));
									industryChild.setIndusName(jsonArrays
											.getJSONObject(k).optString(
													"indus_name"));
									RecommendedPrice recommendedPrice = new RecommendedPrice();
									// getJSONObject and the getString calls below throw when the
									// object or any of its six keys is missing. For example, if
									// the third child in the second group lacks recommended_price,
									// the result holds only the first group, because a group is
									// added only after all its classes are built.
									JSONObject jsonObject = jsonArrays
											.getJSONObject(k).getJSONObject(
													"recommended_price");
									recommendedPrice.setDirectHire(jsonObject
											.getString("direct_hire"));
									recommendedPrice.setHire(jsonObject
											.getString("hire"));
									recommendedPrice.setTender(jsonObject
											.getString("tender"));
									recommendedPrice.setPreward(jsonObject
											.getString("preward"));
									recommendedPrice.setMreward(jsonObject
											.getString("mreward"));
									recommendedPrice.setSreward(jsonObject
											.getString("sreward"));

									industryChild
											.setRecommendedPrice(recommendedPrice);
									industryChilds.add(industryChild);
								}
								// Children are set only when the class's "data" array has entries;
								// otherwise setChildren is never called for that class.
								industryClass.setChildren(industryChilds);
							}
							industryClasss.add(industryClass);
						}
					}
					industryGroup.setClasses(industryClasss);
					industryGroups.add(industryGroup);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return industryGroups;
	}
}
