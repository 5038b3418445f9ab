/*
 * Plain holder for a points task or prize: a title, content text, an int icon value and a state
 * string. getState and getStatus are two names for the same field.
 */
package com.norreza.weikeparttime.android.model;

/**
 * 积分任务或奖品的一项。state "1" 为已完成。
 */
public class IntegralItem {
    private String title;
    private String content;
    /**
     * An int that is 0 until setIcon is called.
     */
    private int icon; // 图标资源
    private String state;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getState() {
        return state;
    }

    public String getStatus() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
