/*
 * Models one cell of a sign-in calendar: a heading cell carries only a label, and a date cell
 * carries a day string and a signed flag.
 */
package com.norreza.weikeparttime.android.model;

/**
 * 签到日历的一格：星期标题(label)或日期(day)。
 */
public class CalendarDay {
    private String day;
    private String label;
    private boolean signed; // 已签到

    public CalendarDay() {
    }

    /**
     * Builds a heading cell. Day stays null and signed stays false, and no setter changes the
     * label afterwards.
     */
    public CalendarDay(String label) {
        this.label = label;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSigned() {
        return signed;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }
}
