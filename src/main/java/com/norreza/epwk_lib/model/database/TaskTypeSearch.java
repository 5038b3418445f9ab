/*
 * Each of its four fields is a string with a getter and a setter. Through the DataSupport base
 * class, LitePal maps each field to a column of the table, so objects can be saved and queried
 * directly.
 */
package com.norreza.epwk_lib.model.database;

import org.litepal.crud.DataSupport;

/**
 * 最近浏览的任务分类（首页快捷入口），LitePal 表 tasktypesearch 的一行；name 不重复。
 */
public class TaskTypeSearch extends DataSupport {
    private String indus_id;
    private String name;
    private String type;
    private String gid;

    public String getIndus_id() {
        return indus_id;
    }

    public void setIndus_id(String indus_id) {
        this.indus_id = indus_id;
    }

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

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }
}
