/*
 * Holds one option's string value, stored and returned unchanged with no checks.
 */
package com.norreza.weikeparttime.android.model;

/**
 * 诚信卫士选择框里的一项。
 */
public class OptionItem {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
