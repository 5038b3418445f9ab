/*
 * Four static parsers that each read the data member of a server JSON response and build message
 * model lists. parseNoticeList and parseChatMessages read their fields with get* readers and
 * return null when any field is missing, while parseMessageCategories and parseChatList return
 * whatever was built before a JSON error. parseChatList is the only one that reads shared state:
 * it takes the current user's icon from SharedManager for entries the given uid received. No state
 * is kept between calls.
 */
package com.norreza.weikeparttime.android.parse;

import android.content.Context;

import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.jsonencode.JsonFormat;
import com.norreza.weikeparttime.android.model.MessageCategory;
import com.norreza.weikeparttime.android.model.MessageItem;
import com.norreza.weikeparttime.android.model.SiteMessage;
import com.norreza.weikeparttime.android.model.ChatMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/************************
 * 消息的解析操作
 * 
 * 
 ***********************/
public class MessageParser {

	/**
	 * Each entry's eleven fields are all required, so a missing or mistyped one throws and the
	 * whole result becomes null, discarding entries already parsed; a missing or non-array data
	 * gives an empty list.
	 */
	public static List<MessageItem> parseNoticeList(String result) {
		List<MessageItem> mList = new ArrayList<MessageItem>();
		try {
			JSONObject object = new JSONObject(result);
			JSONArray itemArray = object.optJSONArray("data");
			// 判断集合是否为空
			if (itemArray != null && itemArray.length() > 0) {
				int length = itemArray.length();
				for (int i = 0; i < length; i++) {
					MessageItem mMessageItem = new MessageItem();
					JSONObject oBj = itemArray.optJSONObject(i);
					mMessageItem.setMsgId(oBj.getInt("msg_id"));
					mMessageItem.setTitle(oBj.getString("title"));
					mMessageItem.setContent(oBj.getString("content"));
					mMessageItem.setOnTime(oBj.getString("on_time"));
					mMessageItem.setIcon(oBj.getString("icon"));
					mMessageItem.setViewStatus(oBj.getString("view_status"));
					mMessageItem.setIsTop(oBj.getString("is_top"));
					mMessageItem.setToUid(oBj.getInt("to_uid"));
					mMessageItem.setUid(oBj.getInt("uid"));
					mMessageItem.setToUsername(oBj.getString("to_username"));
					mMessageItem.setUsername(oBj.getString("username"));
					mList.add(mMessageItem);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mList = null;
		}
		return mList;
	}

	/**
	 * Builds up to three categories in fixed order: task, person, system; if data is not an
	 * object, an empty list is returned.
	 */
	public static List<MessageCategory> parseMessageCategories(String result) {
		List<MessageCategory> mList = new ArrayList<MessageCategory>();
		List<JSONObject> data = new ArrayList<JSONObject>();
		try {
			JSONObject object = new JSONObject(result);
			if (object != null) {
				// getJSONObject makes data required, while optJSONObject makes each category
				// optional and yields null entries that the loop below checks.
				JSONObject obj = object.getJSONObject("data");
				JSONObject oJson = obj.optJSONObject("msg_task_data");
				JSONObject tJson = obj.optJSONObject("msg_person_data");
				JSONObject sJson = obj.optJSONObject("msg_system_data");

				data.add(oJson);
				data.add(tJson);
				data.add(sJson);

				// The loop stops at the first absent category, so later ones are dropped: with
				// task and system present but person missing, only the task category is returned.
				for (int i = 0, len = data.size(); i < len; i++) {
					if (data.get(i) == null) {
						break;
					}
					MessageCategory mCategory = new MessageCategory();
					mCategory.setTitle(data.get(i).optString("title"));
					mCategory.setContent(data.get(i).optString("content"));
					mCategory.setTime(data.get(i).optString("time"));
					mCategory.setCount(data.get(i).optInt("count"));
					// count_all is read only for the first (task) entry; missing text fields
					// become empty strings and missing counts 0 through the opt* readers.
					if (i == 0) {
						mCategory
								.setCountAll(data.get(i).optInt("count_all"));
					}
					mList.add(mCategory);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * Each JSON entry becomes one ChatMessage; uid is the sender and to_uid the recipient.
	 */
	public static List<ChatMessage> parseChatList(String result, int uid,
			String userIcon, Context context) {
		List<ChatMessage> mList = new ArrayList<ChatMessage>();
		try {
			JSONObject object = new JSONObject(result);
			if (object != null) {
				JSONArray itemArray = object.optJSONArray("data");
				// 判断集合是否为空
				if (itemArray != null && itemArray.length() > 0) {
					for (int i = 0; i < itemArray.length(); i++) {
						JSONObject oBj = itemArray.optJSONObject(i);
						ChatMessage message = new ChatMessage();
						// Fields are read leniently with opt* and JsonFormat, so a missing msg_id,
						// uid or to_uid becomes 0 rather than failing; with to_uid missing, a uid
						// argument of 0 therefore counts as the recipient.
						message.setMsgId(oBj.optInt("msg_id"));
						message.setFromUid(oBj.optInt("uid"));
						message.setToUid(oBj.optInt("to_uid"));
						message.setTitle(JsonFormat.getJSONString(oBj, "title"));
						message.setContent(JsonFormat.getJSONString(oBj, "content"));
						message.setTimeText(JsonFormat.getJSONString(oBj, "on_time"));
						message.setShopId(JsonFormat.getJSONString(oBj, "shop_id"));
						
						// When the given uid is the recipient, isMine and sendState are 1 and the
						// avatar is the stored user icon. Otherwise isMine is 0, the passed
						// userIcon is used, and sendState is left unset.
						if (uid == oBj.optInt("to_uid")) {
							message.setIsMine(1);
							message.setSendState(1);
							message.setAvatarUrl(SharedManager.getInstance(
									context).getUser_Icon());
						} else {
							message.setAvatarUrl(userIcon);
							message.setIsMine(0);
						}
						// selectState is always 2 (not selectable) for every entry.
						message.setSelectState(2);
						mList.add(message);
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * Same required-field rule as parseNoticeList, without msg_id and is_top but with he_uid and
	 * he_username; any missing field makes the result null.
	 */
	public static List<SiteMessage> parseChatMessages(String result) {
		List<SiteMessage> mList = new ArrayList<SiteMessage>();
		try {
			JSONObject object = new JSONObject(result);
			JSONArray itemArray = object.optJSONArray("data");
			// 判断集合是否为空
			if (itemArray != null && itemArray.length() > 0) {
				int length = itemArray.length();
				for (int i = 0; i < length; i++) {
					SiteMessage mSiteMessage = new SiteMessage();
					JSONObject Obj = itemArray.optJSONObject(i);
					mSiteMessage.setTitle(Obj.getString("title"));
					mSiteMessage.setContent(Obj.getString("content"));
					mSiteMessage.setOnTime(Obj.getString("on_time"));
					mSiteMessage.setIcon(Obj.getString("icon"));
					mSiteMessage.setViewStatus(Obj.getString("view_status"));
					mSiteMessage.setToUid(Obj.getInt("to_uid"));
					mSiteMessage.setUid(Obj.getInt("uid"));
					mSiteMessage.setToUsername(Obj.getString("to_username"));
					mSiteMessage.setUsername(Obj.getString("username"));
					mSiteMessage.setHeUid(Obj.getInt("he_uid"));
					mSiteMessage.setHeUsername(Obj.getString("he_username"));
					
					mList.add(mSiteMessage);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mList = null;
		}
		return mList;
	}
}
