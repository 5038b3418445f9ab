/*
 * Links a favorited task id to a calendar event id, so the reminder for that task can be found
 * again.
 */
package com.norreza.weikeparttime.android.model;

/**
 * 收藏任务与日历提醒事件的对应，Gson 存取为 {"taskId":..,"eventId":..}。
 */
public class FavoriteTask {
    private String taskId;
    /**
     * Stays 0 until setEventId is called.
     */
    private long eventId;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }
}
