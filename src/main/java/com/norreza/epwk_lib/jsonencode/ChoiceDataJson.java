/*
 * Turns a JSON array of groups into ChoiceData items: each group's name and view become its name
 * and type, and each entry of its type array becomes a child built from status_name and
 * task_status.
 */
package com.norreza.epwk_lib.jsonencode;

import com.norreza.epwk_lib.model.ChoiceData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceDataJson {

	public static ArrayList<ChoiceData> myJoinTaskChoiceData(String json) {
		ArrayList<ChoiceData> list = new ArrayList<ChoiceData>();
		// A JSONException ends parsing but the list is still returned: groups finished before the
		// bad one are kept, and the bad group is dropped because it is added only after all its
		// children. Input that is not an array gives an empty list.
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				ChoiceData data = new ChoiceData();
				JSONObject jo = jsonArray.getJSONObject(i);
				String name = jo.getString("name");
				String type = jo.getString("view");
				data.setName(name);
				data.setType(type);
				JSONArray jsonArrays = jo.getJSONArray("type");
				int length = jsonArrays.length();
				ArrayList<ChoiceData> Childlist = new ArrayList<ChoiceData>();
				for (int j = 0; j < length; j++) {
					ChoiceData childData = new ChoiceData();
					JSONObject objecct = jsonArrays.getJSONObject(j);
					String childName = objecct.getString("status_name");
					String childType = objecct.getString("task_status");
					childData.setName(childName);
					childData.setType(childType);
					Childlist.add(childData);
				}
				data.setChildChoiceData(Childlist);
				list.add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
