package com.norreza.epwk_lib.qrcode;

import java.util.regex.Pattern;

/**
 * 文字判断
 */
public class TextUtil {

    private static final Pattern URL_PATTERN = Pattern.compile("^https?://[^\\s/?#]+(?:[/?#]\\S*)?$",
            Pattern.CASE_INSENSITIVE);

    /**
     * true for null or "".
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * true for an http or https address with a host, e.g. "https://www.example.com/task/1/".
     */
    public static boolean isUrl(String text) {
        return URL_PATTERN.matcher(text).matches();
    }
}
