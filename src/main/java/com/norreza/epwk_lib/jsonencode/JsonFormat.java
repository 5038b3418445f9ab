/*
 * Static getters that read one key from a JSONObject and return a fixed default instead of
 * throwing when the object is null, the key is missing or JSON null, or the value has another
 * type. The defaults are "" for strings, null for objects and arrays, -1 for int, 0 for long and
 * 0.0 for double; any JSONException is logged and also yields the default.
 */
package com.norreza.epwk_lib.jsonencode;

import com.norreza.epwk_lib.util.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类主要是为了避免服务器端返回数据的NULL引起的空指针
 */
public class JsonFormat {
    private static final String TAG = "JsonFormat";

    public final static String getJSONString(JSONObject json, String key) {
        String obj = "";
        try {
            if (json != null) {
                // isNull is true both for an absent key and for JSONObject.NULL, so get runs only
                // when a real value is present.
                Object key_obj = json.isNull(key) ? null : json.get(key);
                // Only String and Integer values are converted; a Double such as 12.5, a Long or a
                // Boolean gives the empty string.
                if (key_obj != null && (key_obj instanceof String || key_obj instanceof Integer)) {
                    obj = String.valueOf(key_obj);
                }
            }
        } catch (JSONException e) {
            L.e("JsonFormat - getJsonString error", e.toString());
        }
        return obj;
    }

    public static JSONObject getJSONObject(JSONObject mJSONObject, String key) {
        JSONObject obj = null;
        try {
            if (mJSONObject != null) {
                Object key_obj = mJSONObject.isNull(key) ? null : mJSONObject.get(key);
                if (key_obj != null && key_obj instanceof JSONObject) {
                    obj = (JSONObject) key_obj;
                }
            }
        } catch (JSONException e) {
            L.e("JsonFormat - getJSONObject error", e.toString());
        }

        return obj;
    }

    public final static Object getObject(JSONObject json, String key) {
        Object obj = null;
        try {
            if (json != null) {
                // Returns the raw value of any type and leaves type checks to the caller.
                obj = json.isNull(key) ? null : json.get(key);

            }
        } catch (JSONException e) {
            L.e("JsonFormat - getObject error", e.toString());
        }
        return obj;
    }

    public final static JSONArray getJSONArray(JSONObject mJSONObject, String key) {
        JSONArray obj = null;
        try {
            if (mJSONObject != null) {
                Object key_obj = mJSONObject.isNull(key) ? null : mJSONObject.get(key);
                if (key_obj != null && key_obj instanceof JSONArray) {
                    obj = (JSONArray) key_obj;
                }
            }
        } catch (JSONException e) {
            L.e("JsonFormat - getJSONArray error", e.toString());
        }

        return obj;
    }

    public final static int getJSONInt(JSONObject json, String key) {
        // -1 is both the default for a missing value and a possible real value, so callers cannot
        // tell the two apart.
        int obj = -1;
        try {
            if (json != null) {
                Object key_obj = json.isNull(key) ? null : json.get(key);
                // Only an Integer instance is accepted; a quoted number such as "12" is a String
                // and yields -1.
                if (key_obj != null && key_obj instanceof Integer) {
                    obj = ((Integer) key_obj).intValue();
                }
            }
        } catch (JSONException e) {
            L.e("JsonFormat - getJSONInt error", e.toString());
        }
        return obj;
    }

    public static long getJSONLong(JSONObject json, String key) {
        long obj = 0;
        try {
            if (json != null) {
                Object key_obj = json.isNull(key) ? null : json.get(key);
                // Only a Long instance is accepted; a number held as an Integer yields 0.
                if (key_obj != null && key_obj instanceof Long) {
                    obj = ((Long) key_obj).longValue();
                }
            }
        } catch (JSONException e) {
            L.e("JsonFormat - getJSONLong error", e.toString());
        }
        return obj;
    }

    public static double getJSONDouble(JSONObject json, String key) {
        double obj = 0.0;
        try {
            if (json != null) {
                Object key_obj = json.isNull(key) ? null : json.get(key);
                // Only a Double instance is accepted; a whole number held as an Integer yields
                // 0.0.
                if (key_obj != null && key_obj instanceof Double) {
                    obj = ((Double) key_obj).doubleValue();
                }
            }
        } catch (JSONException e) {
            L.e("JsonFormat - getJSONLong error", e.toString());
        }
        return obj;
    }

}
