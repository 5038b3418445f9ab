/*
 * Plain holder for one scrolling news entry: an amount, a title, an int type and a username, each
 * with a plain getter and setter.
 */
package com.norreza.weikeparttime.android.model;

/**
 * 首页滚动的中标动态。
 */
public class NewsItem {
    /**
     * Kept as a String and returned unchanged by getCash.
     */
    private String cash;
    private String title;
    private int type;
    private String username;

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
