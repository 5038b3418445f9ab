/*
 * Record of one downloaded file, saved and queried through LitePal's DataSupport base class, which
 * maps each private field to a column. Fields are set through setters before saving. url has a
 * setter but no getter, and id has a getter but no setter, so a new object keeps 0 there until
 * LitePal assigns the row id.
 */
package com.norreza.epwk_lib.model.database;

import org.litepal.crud.DataSupport;

/**
 * 下载完成的任务附件，LitePal 表 downfilemodel 的一行。id 由 LitePal 在保存和查询时填入，
 * time 是下载完成的时间（毫秒）。
 */
public class DownFileModel extends DataSupport {
    private int id;
    private String task_id;
    private String name;
    private String path;
    private String url;
    private long time;

    public int getId() {
        return id;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
