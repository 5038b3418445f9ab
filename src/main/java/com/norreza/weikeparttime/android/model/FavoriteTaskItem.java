/*
 * Holds one favorited task for a list: title, money text, work count, time text, model name, icon
 * ids, submission time and reminder flags, all filled through setters.
 */
package com.norreza.weikeparttime.android.model;

import java.util.ArrayList;

/**
 * 收藏的任务(TaskJsonParser.parseTaskList)。
 */
public class FavoriteTaskItem {
    private String taskId; // task_id
    private String taskTitle; // task_title
    private String moneyCover; // money_cover
    private String workNum; // work_num
    private String timeDesc; // time_desc
    private int taskType; // task_type
    private String modelName; // model_name
    /**
     * Null until setIcons is called; the list is then stored by reference.
     */
    private ArrayList<Integer> icons; // ico 的 item_id
    /**
     * A primitive long, so an absent value reads as 0 rather than null.
     */
    private long subTime; // sub_time，秒
    private int taskStatus; // task_status
    /**
     * An int flag rather than a boolean; the default 0 means reminders are not available.
     */
    private int canRemind; // 1 为可以提醒
    /**
     * Defaults to 0, meaning no reminder has been set.
     */
    private int reminderSet; // 1 为已设提醒

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public String getMoneyCover() {
        return moneyCover;
    }

    public void setMoneyCover(String moneyCover) {
        this.moneyCover = moneyCover;
    }

    public String getWorkNum() {
        return workNum;
    }

    public void setWorkNum(String workNum) {
        this.workNum = workNum;
    }

    public String getTimeDesc() {
        return timeDesc;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public ArrayList<Integer> getIcons() {
        return icons;
    }

    public void setIcons(ArrayList<Integer> icons) {
        this.icons = icons;
    }

    public long getSubTime() {
        return subTime;
    }

    public void setSubTime(long subTime) {
        this.subTime = subTime;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public int getCanRemind() {
        return canRemind;
    }

    public void setCanRemind(int canRemind) {
        this.canRemind = canRemind;
    }

    public int getReminderSet() {
        return reminderSet;
    }

    public void setReminderSet(int reminderSet) {
        this.reminderSet = reminderSet;
    }
}
