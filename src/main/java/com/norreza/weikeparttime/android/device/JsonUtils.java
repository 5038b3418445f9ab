/*
 * Parses a JSON array string into a list of the given element type with Gson.
 */
package com.norreza.weikeparttime.android.device;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonUtils {
    /**
     * Null or empty input, or JSON that fails to parse, gives an empty list; otherwise Gson's
     * result is returned as is.
     */
    public static <T> List<T> parseList(String str, Type listType) {
        List<T> list = new ArrayList<T>();
        Gson g = new Gson();
        try {
            if (!TextUtils.isEmpty(str))
                list = g.fromJson(str, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
