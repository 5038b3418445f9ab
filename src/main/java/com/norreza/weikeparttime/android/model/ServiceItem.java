/*
 * Describes one nearby task shown on a map, using plain getters and setters. Several getters use
 * names that differ from their fields: getTitle reads taskTitle, getMoney reads moneyCover,
 * getPeople reads workNum and getServices reads icons. The class is neither Parcelable nor
 * Serializable, so it moves between objects only by reference.
 */
package com.norreza.weikeparttime.android.model;

import java.util.ArrayList;

/**
 * 地图上的附近任务。
 */
public class ServiceItem {
    private String taskId; // task_id
    private String taskTitle; // task_title
    private String moneyCover; // money_cover
    private String workNum; // work_num
    private String distance; // distance
    /**
     * Boxed, so a coordinate that was never set is null. Callers that unbox it must check for null
     * first.
     */
    private Double latitude; // lat
    private Double longitude; // lng
    private String description; // task_desc
    private ArrayList<Integer> icons; // ico 的 item_id

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public String getMoney() {
        return moneyCover;
    }

    public void setMoneyCover(String moneyCover) {
        this.moneyCover = moneyCover;
    }

    /**
     * Writes the same field as setMoneyCover, so whichever setter runs last wins.
     */
    public void setMoney(String moneyCover) {
        this.moneyCover = moneyCover;
    }

    public String getPeople() {
        return workNum;
    }

    public void setWorkNum(String workNum) {
        this.workNum = workNum;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the stored list itself, as set by setIcons. Changes the caller makes to the list are
     * visible here, and null is returned until setIcons runs.
     */
    public ArrayList<Integer> getServices() {
        return icons;
    }

    public void setIcons(ArrayList<Integer> icons) {
        this.icons = icons;
    }
}
