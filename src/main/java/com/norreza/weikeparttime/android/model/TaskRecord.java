/*
 * Holds one tool-usage record: the task title, the manuscript id and two timestamps in seconds.
 * The getters are named for their meaning rather than for the response keys.
 */
package com.norreza.weikeparttime.android.model;

/**
 * 工具使用记录的一条。
 */
public class TaskRecord {
    private String taskTitle; // task_title
    private String objId; // obj_id 稿件 id
    private long onTime; // on_time，秒
    private long monthTime; // month_time，秒

    public String getTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public String getManuscriptId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    /**
     * Returns the stored seconds as they are; building a java.util.Date from this value needs a
     * multiplication by 1000 first.
     */
    public long getUseTime() {
        return onTime;
    }

    public void setOnTime(long onTime) {
        this.onTime = onTime;
    }

    public long getMonthTime() {
        return monthTime;
    }

    public void setMonthTime(long monthTime) {
        this.monthTime = monthTime;
    }
}
