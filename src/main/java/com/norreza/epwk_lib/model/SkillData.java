/*
 * Plain bean for one skill tag, filled through setters. The selection flag isShow is stored as an
 * int rather than a boolean.
 */
package com.norreza.epwk_lib.model;

import java.io.Serializable;

/**
 * 一个技能标签。isShow 为 1 表示已选中（显示），0 表示未选中。
 * Serializable because lists of it travel in Intent extras ("skills").
 */
public class SkillData implements Serializable {
    private String indus_id;
    private String indus_name;
    /**
     * Starts at 0, so a newly created tag counts as unselected until setIsShow(1) is called.
     */
    private int isShow;

    public String getIndus_id() {
        return indus_id;
    }

    public void setIndus_id(String indus_id) {
        this.indus_id = indus_id;
    }

    public String getIndus_name() {
        return indus_name;
    }

    public void setIndus_name(String indus_name) {
        this.indus_name = indus_name;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }
}
