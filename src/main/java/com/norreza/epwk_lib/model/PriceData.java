/*
 * Holds one price option's display name. It has no setter, so the class only exposes it for
 * reading.
 */
package com.norreza.epwk_lib.model;

/**
 * 稿件报价弹窗中的一个价格选项。
 */
public class PriceData {
    private String price_name;

    public String getPrice_name() {
        return price_name;
    }
}
