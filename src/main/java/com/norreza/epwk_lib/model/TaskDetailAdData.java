/*
 * Plain bean with a getter and a setter for each of its two strings; both are null until set.
 */
package com.norreza.epwk_lib.model;

/**
 * 稿件中的一条推广信息：ad 是名称，desc 是说明。
 */
public class TaskDetailAdData {
    private String ad;
    private String desc;

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
