/*
 * Pairs a rating name with its total, which is kept as a string.
 */
package com.norreza.weikeparttime.android.model;

/**
 * 好评/中评/差评的计数。
 */
public class CountSummary {
    private String name;
    private String total;

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns total as given, without parsing it as a number.
     */
    public String getCount() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
