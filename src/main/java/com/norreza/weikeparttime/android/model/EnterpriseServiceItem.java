/*
 * Holds one enterprise-service entry for the home page, shown as either an image or text according
 * to type, with a link, a title and an enterprise id.
 */
package com.norreza.weikeparttime.android.model;

/**
 * 首页企业服务的一项。type：1 图片，2 文字。
 */
public class EnterpriseServiceItem {
    /**
     * Defaults to 0, which matches neither 1 nor 2 until setType is called.
     */
    private int type;
    private String img; // 图片地址
    private String linkUrl; // link_url
    private String title; // 标题
    /**
     * A primitive int, so an unset id reads as 0.
     */
    private int enterpriseId; // enterprise_id

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(int enterpriseId) {
        this.enterpriseId = enterpriseId;
    }
}
