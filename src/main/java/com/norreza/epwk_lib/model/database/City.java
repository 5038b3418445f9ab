/*
 * Immutable row object. All seven columns are passed in once through the constructor and exposed
 * only through getters; there are no setters. Every field has a getter except first_letter, which
 * is stored but never returned.
 */
package com.norreza.epwk_lib.model.database;

/**
 * 地区表 area（address.db）中的一行，由 CityDB 读出。pid 为 0 的是省级。
 * allFristPY 是拼音首字母缩写（abb 列），用于城市搜索。
 */
public class City {
    private int id;
    private String name;
    private String short_name;
    private int pid;
    private String pinyin;
    private String first_letter;
    private String allFristPY;

    /**
     * Arguments follow the field order. Ids are ints, and every text column, including the pinyin
     * forms, is a string.
     */
    public City(int id, String name, String short_name, int pid, String pinyin, String first_letter, String allFristPY) {
        this.id = id;
        this.name = name;
        this.short_name = short_name;
        this.pid = pid;
        this.pinyin = pinyin;
        this.first_letter = first_letter;
        this.allFristPY = allFristPY;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShort_name() {
        return short_name;
    }

    public int getPid() {
        return pid;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getAllFristPY() {
        return allFristPY;
    }
}
