package com.norreza.weikeparttime.android.model;

import java.util.ArrayList;

/**
 * 收藏的任务(TaskJsonParser.parseTaskList)。title 存的是 task_id。
 */
public class TaskDetail {
    private String title; // task_id
    private String subtitle; // task_title
    private String content; // money_cover
    private String imageUrl; // work_num
    private String category; // time_desc
    private int price; // task_type
    private String region; // model_name
    private ArrayList<Integer> tags; // ico 的 item_id
    private long timestamp; // sub_time，秒
    private int replyCount; // task_status
    private int status; // 1 为可以提醒
    private int priority; // 1 为已设提醒

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public ArrayList<Integer> getTags() {
        return tags;
    }

    public void setTags(ArrayList<Integer> tags) {
        this.tags = tags;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
