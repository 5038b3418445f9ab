/*
 * Reads the current year, month and day from a fresh default Calendar; months are zero-based, so
 * January gives 0.
 */
package com.norreza.epwk_lib.util;

import java.util.Calendar;

public class TimeUtil {

	public static int getCurYear() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.YEAR);
	}
	
	public static int getCurMonth() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.MONTH);
    }
	
	public static int getCurDay() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.DATE);
    }

}
