package com.norreza.epwk_lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间戳（毫秒）与日期文字互转
 */
public class TimeStampConversionUtil {

    /**
     * Formats a time in milliseconds with the given pattern, e.g. "yyyy-MM-dd".
     */
    public static String getData(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /**
     * Parses a "y-m-d" date (month and day may have one digit, e.g. "2020-3-5") to milliseconds
     * at local midnight. Returns 0 when the text is not such a date.
     */
    public static long getLong(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
