/*
 * Builds HistoryCity entries from the "data" array of a response object, one per element, from
 * city_id and city_name. Strict get accessors are used, so a missing key throws JSONException,
 * which stops the loop and returns the cities read before it; a missing "data" array yields an
 * empty list.
 */
package com.norreza.weikeparttime.android.parse;

import com.norreza.epwk_lib.model.database.HistoryCity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityParser {

	public static List<HistoryCity> parseCityList(JSONObject jsonObject) {

		List<HistoryCity> list = new ArrayList<HistoryCity>();

		try {
			JSONArray array = jsonObject.getJSONArray("data");
			int len = array.length();
			for (int i = 0; i < len; i++) {
				jsonObject = array.getJSONObject(i);
				int history_city_id = jsonObject.getInt("city_id");
				String address_city_name = jsonObject.getString("city_name");
				HistoryCity historyCity = new HistoryCity(history_city_id,
						address_city_name);
				list.add(historyCity);
			}
		} catch (JSONException e1) {

			e1.printStackTrace();
		}
		return list;
	}
}
