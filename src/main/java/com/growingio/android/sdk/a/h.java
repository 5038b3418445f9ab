/*
 * Passes a fixed URL, the string "POST" and the event's string bytes to a_2.a().a(...), then
 * parses the result's second field as a JSON array, returning null when parsing throws.
 */
package com.growingio.android.sdk.a;

import android.util.Log;

import com.growingio.android.sdk.b.n;

import org.json.JSONArray;
import org.json.JSONException;

public class h {
    public JSONArray a(n uploadEvent) {

        String url = "https://www.growingio.com/mobile/xrank";
        byte[] second = a_2.a().a(url, "POST", uploadEvent.toString().getBytes()).second;
        if (second.length >= 0) {
            try {
                return new JSONArray(new String(second));
            } catch (JSONException e) {
                Log.d("GIO.XPathRankAPI", "parse rank data error");
            }
        }
        return null;
    }
}
