/*
 * Plain holder for one bank's id and display name; both stay null until set.
 */
package com.norreza.epwk_lib.model;

/**
 * 银行列表中的一家银行（来自 assets 中的银行数据）。
 */
public class Bank {
    /**
     * A string, so compare ids with equals.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
