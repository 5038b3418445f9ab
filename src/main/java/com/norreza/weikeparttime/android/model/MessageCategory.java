/*
 * Plain holder for one category row on the message home page: a title, a latest-content preview, a
 * time, an unread count and a total count. getUnreadCount reads count, and title and countAll can
 * be set but have no getters here.
 */
package com.norreza.weikeparttime.android.model;

/**
 * 消息首页的一类(任务、私信、系统)。
 */
public class MessageCategory {
    private String title;
    private String content;
    private String time;
    /**
     * An int that is 0 until setCount is called.
     */
    private int count; // 未读数
    private int countAll; // count_all

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getUnreadCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCountAll(int countAll) {
        this.countAll = countAll;
    }
}
