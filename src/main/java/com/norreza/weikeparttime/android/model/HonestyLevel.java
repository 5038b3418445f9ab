/*
 * One class serves two roles: a single level item (id, type, name, price, open state) and a root
 * that groups levels into three lists. Each list is created empty at construction and has no
 * setter, so the getters never return null, and the only way to fill a list is to add to the live
 * list a getter returns. levelName can be set but has no getter here.
 */
package com.norreza.weikeparttime.android.model;

import java.util.ArrayList;

/**
 * 诚信卫士的档位。根节点的三个列表分别装 carry_out(保证完成)、original(保证原创)、aftermarket(保证售后)。
 */
public class HonestyLevel {
    private String levelId; // level_id
    private String integType; // integ_type
    private String levelName; // level_name
    /**
     * Boxed Double, so it is null until setPrice is called; unboxing it before then throws
     * NullPointerException.
     */
    private Double price; // price
    private String isOpen; // is_open：1 已开通，-1 退款中
    private ArrayList<HonestyLevel> carryOutLevels = new ArrayList<HonestyLevel>(); // carry_out
    private ArrayList<HonestyLevel> originalLevels = new ArrayList<HonestyLevel>(); // original
    private ArrayList<HonestyLevel> aftermarketLevels = new ArrayList<HonestyLevel>(); // aftermarket

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getIntegType() {
        return integType;
    }

    public void setIntegType(String integType) {
        this.integType = integType;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    /**
     * Returns the carryOutLevels list itself, not a copy, so anything added through it changes
     * this object.
     */
    public ArrayList<HonestyLevel> getFinishList() {
        return carryOutLevels;
    }

    public ArrayList<HonestyLevel> getOriginList() {
        return originalLevels;
    }

    public ArrayList<HonestyLevel> getAfterSaleList() {
        return aftermarketLevels;
    }
}
