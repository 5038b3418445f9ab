/*
 * Plain holder for one option's id and label, filled through its setters; both fields are null
 * until set.
 */
package com.norreza.epwk_lib.model;

/**
 * 稿件列表的一个筛选或排序选项：id 是提交给接口的值，name 是显示的文字。
 */
public class EmployChangeData {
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
