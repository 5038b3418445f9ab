/*
 * Reads share content from a JSON string's "data" object into a ShareContent, with one method each
 * for a task, a short task, a generic title and a shop. All reads use strict get accessors, so a
 * missing key stops filling at that point, and the fields set before it stay on the returned
 * object. The methods differ in what they return when the input is not valid JSON.
 */
package com.norreza.weikeparttime.android.parse;

import com.norreza.weikeparttime.android.model.ShareContent;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareParser {

	public static ShareContent parseTaskShare(String JSON) {
		ShareContent shareContent = null;
		try {
			JSONObject json = new JSONObject(JSON);
			// The object is created only after the string parses, so malformed JSON makes this
			// method and parseTaskShort return null, while a missing "data" or key returns a
			// partly filled object.
			shareContent = new ShareContent();
			JSONObject jsonObject = json.getJSONObject("data");
			String task_title = jsonObject.getString("task_title");
			shareContent.setTitle(task_title);
			String task_title_index = jsonObject.getString("task_title_index");
			shareContent.setTitleIndex(task_title_index);
			String task_desc = jsonObject.getString("task_desc");
			shareContent.setContent(task_desc);
			String picurl = jsonObject.getString("picurl");
			shareContent.setPicUrl(picurl);
			String url = jsonObject.getString("url");
			shareContent.setUrl(url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shareContent;
	}

	public static ShareContent parseTaskShort(String JSON) {
		ShareContent shareContent = null;
		try {
			JSONObject json = new JSONObject(JSON);
			// Unlike parseTaskShare, no title index is read, so task_title_index need not be
			// present in the data.
			shareContent = new ShareContent();
			JSONObject jsonObject = json.getJSONObject("data");
			String task_title = jsonObject.getString("task_title");
			shareContent.setTitle(task_title);
			String task_desc = jsonObject.getString("task_desc");
			shareContent.setContent(task_desc);
			String picurl = jsonObject.getString("picurl");
			shareContent.setPicUrl(picurl);
			String url = jsonObject.getString("url");
			shareContent.setUrl(url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shareContent;

	}

	public static ShareContent parseTitleShare(String JSON) {
		// The object is created before parsing, so this method and parseShopShare never return
		// null; on malformed input the object comes back with nothing set.
		ShareContent shareContent = new ShareContent();
		try {
			JSONObject json = new JSONObject(JSON);
			JSONObject jsonObject = json.getJSONObject("data");
			String title = jsonObject.getString("title");
			shareContent.setTitle(title);
			String title_index = jsonObject.getString("title_index");
			shareContent.setTitleIndex(title_index);
			String content = jsonObject.getString("content");
			shareContent.setContent(content);
			String picurl = jsonObject.getString("picurl");
			shareContent.setPicUrl(picurl);
			String url = jsonObject.getString("url");
			shareContent.setUrl(url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shareContent;
	}

	public static ShareContent parseShopShare(String JSON) {
		ShareContent shareContent = new ShareContent();
		try {
			JSONObject json = new JSONObject(JSON);
			JSONObject jsonObject = json.getJSONObject("data");
			String shop_name_index = jsonObject.getString("shop_name_index");
			// The indexed shop name fills the title and the plain shop name fills the content.
			shareContent.setTitle(shop_name_index);
			String shop_name = jsonObject.getString("shop_name");
			shareContent.setContent(shop_name);
			String picurl = jsonObject.getString("picurl");
			shareContent.setPicUrl(picurl);
			String url = jsonObject.getString("url");
			shareContent.setUrl(url);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shareContent;
	}
}
