/*
 * Pairs a shop-decoration module id with a name; the id alone selects which module it is.
 */
package com.norreza.weikeparttime.android.model;

/**
 * 店铺装修里的一个模块。id：1 商铺信息，2 服务出售，3 案例展示，4 评价信用。
 */
public class StoreItem {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
