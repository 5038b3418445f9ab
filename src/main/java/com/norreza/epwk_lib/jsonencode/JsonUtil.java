/*
 * Reads single fields from a raw response string, parsing the whole string again on every call. On
 * failure each returns a default: status 0, msg "", and 0 for data.type and data.sub_time.
 */
package com.norreza.epwk_lib.jsonencode;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

  public static int getSatus(String stringData) {
    int status = 0;
    try {
      JSONObject jsonObejct = new JSONObject(stringData);
      // getInt also converts a numeric string, so a status of "5" gives 5; getSatus alone catches
      // every Exception, while the others catch only JSONException.
      status = jsonObejct.getInt("status");
    } catch (Exception e) {
    }

    return status;
  }

  public static String getMsg(String data) {
    String msg = "";
    try {
      JSONObject jsonObject = new JSONObject(data);
      msg = jsonObject.getString("msg");
    } catch (JSONException e) {
    }
    return msg;
  }

  public static int getIsfavorite(String stringData) {
    int type = 0;
    try {
      JSONObject jsonObejct = new JSONObject(stringData);
      JSONObject jsonData = jsonObejct.getJSONObject("data");
      type = jsonData.getInt("type");
    } catch (JSONException e) {
    }
    return type;
  }

  public static long getFavoriteSubTime(String data) {
    long subTime = 0;
    try {
      JSONObject jsonObject = new JSONObject(data);
      JSONObject jsonData = jsonObject.getJSONObject("data");
      subTime = jsonData.getLong("sub_time");
    } catch (JSONException e) {
    }
    return subTime;
  }
}
