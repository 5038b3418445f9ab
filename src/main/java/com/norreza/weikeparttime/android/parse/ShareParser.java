package com.norreza.weikeparttime.android.parse;

import com.norreza.weikeparttime.android.model.RichDescription;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareParser {

	/**
	 * The result is created only after the text parses as JSON, so malformed text returns null. A
	 * missing key returns the object with the fields set before it.
	 */
	public static RichDescription parseTaskShare(String JSON) {
		RichDescription richDescription = null;
		try {
			JSONObject json = new JSONObject(JSON);
			richDescription = new RichDescription();
			JSONObject jsonObject = json.getJSONObject("data");
			String task_title = jsonObject.getString("task_title");
			richDescription.setTitle(task_title);
			String task_title_index = jsonObject.getString("task_title_index");
			richDescription.setTitleIndex(task_title_index);
			String task_desc = jsonObject.getString("task_desc");
			richDescription.setContent(task_desc);
			String picurl = jsonObject.getString("picurl");
			richDescription.setPicUrl(picurl);
			String url = jsonObject.getString("url");
			richDescription.setUrl(url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return richDescription;
	}

	/**
	 * Same null and partial rules as parseTaskShare, without the title index.
	 */
	public static RichDescription parseTaskShort(String JSON) {
		RichDescription richDescription = null;
		try {
			JSONObject json = new JSONObject(JSON);
			richDescription = new RichDescription();
			JSONObject jsonObject = json.getJSONObject("data");
			String task_title = jsonObject.getString("task_title");
			richDescription.setTitle(task_title);
			String task_desc = jsonObject.getString("task_desc");
			richDescription.setContent(task_desc);
			String picurl = jsonObject.getString("picurl");
			richDescription.setPicUrl(picurl);
			String url = jsonObject.getString("url");
			richDescription.setUrl(url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return richDescription;

	}

	/**
	 * The result is created before parsing, so this never returns null. On any failure it holds
	 * only the fields set before the error.
	 */
	public static RichDescription parseTitleShare(String JSON) {
		RichDescription richDescription = new RichDescription();
		try {
			JSONObject json = new JSONObject(JSON);
			JSONObject jsonObject = json.getJSONObject("data");
			String title = jsonObject.getString("title");
			richDescription.setTitle(title);
			String title_index = jsonObject.getString("title_index");
			richDescription.setTitleIndex(title_index);
			String content = jsonObject.getString("content");
			richDescription.setContent(content);
			String picurl = jsonObject.getString("picurl");
			richDescription.setPicUrl(picurl);
			String url = jsonObject.getString("url");
			richDescription.setUrl(url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return richDescription;
	}

	/**
	 * shop_name_index becomes the title and shop_name the content. Like parseTitleShare, it never
	 * returns null.
	 */
	public static RichDescription parseShopShare(String JSON) {
		RichDescription richDescription = new RichDescription();
		try {
			JSONObject json = new JSONObject(JSON);
			JSONObject jsonObject = json.getJSONObject("data");
			String shop_name_index = jsonObject.getString("shop_name_index");
			richDescription.setTitle(shop_name_index);
			String shop_name = jsonObject.getString("shop_name");
			richDescription.setContent(shop_name);
			String picurl = jsonObject.getString("picurl");
			richDescription.setPicUrl(picurl);
			String url = jsonObject.getString("url");
			richDescription.setUrl(url);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return richDescription;
	}
}
