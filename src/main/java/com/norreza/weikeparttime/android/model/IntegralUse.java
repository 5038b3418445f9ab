/*
 * Plain holder for a points reward that can be redeemed: a title, an image URL, a description, the
 * points cost and a type. getContent reads describe, and imgUrl can be set but has no getter here.
 */
package com.norreza.weikeparttime.android.model;

/**
 * 可兑换的积分奖励。
 */
public class IntegralUse {
    private String title;
    private String imgUrl; // imgurl
    private String describe;
    /**
     * Kept as a String, so a caller has to parse it before comparing it with a points balance.
     */
    private String point; // 所需积分
    private String type; // 兑换类型

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getContent() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
