/*
 * Plain tree node for a filter option: a name, a type value, and an optional list of child nodes
 * of the same class.
 */
package com.norreza.epwk_lib.model;

import java.util.ArrayList;

/**
 * 筛选项：name 显示，type 是提交的值（字符串，会作为按钮 tag 读回）。
 * 父项的 childChoiceData 是它的子项列表。
 */
public class ChoiceData {
    private String name;
    private String type;
    /**
     * null for a leaf; the setter keeps the caller's list rather than copying it.
     */
    private ArrayList<ChoiceData> childChoiceData;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<ChoiceData> getChildChoiceData() {
        return childChoiceData;
    }

    public void setChildChoiceData(ArrayList<ChoiceData> childChoiceData) {
        this.childChoiceData = childChoiceData;
    }
}
