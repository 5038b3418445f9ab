/*
 * Holds what a share needs: a link, a picture, a title (in two variants) and a description.
 * Besides the plain setters, setPlainTextFromHtml fills the description from HTML markup.
 */
package com.norreza.weikeparttime.android.model;

import android.text.Html;

/**
 * 分享内容。ShareView 依次要 链接、图片、标题、描述，
 * 即 getUrl()、getPicUrl()、getTitle()/getTitleIndex()、getContent()。
 */
public class ShareContent {
    private String title; // task_title / title / shop_name_index
    /**
     * Stored apart from title so the caller can choose either variant; neither one falls back to
     * the other.
     */
    private String titleIndex; // task_title_index / title_index
    private String content; // task_desc / content / shop_name
    private String picUrl; // picurl
    private String url; // 分享链接

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleIndex() {
        return titleIndex;
    }

    public void setTitleIndex(String titleIndex) {
        this.titleIndex = titleIndex;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Html.fromHtml parses the markup, and toString drops the formatting spans. For example,
     * "<b>Hi</b> &amp; bye" becomes "Hi & bye". The result replaces any content set earlier.
     */
    public void setPlainTextFromHtml(String html) {
        this.content = Html.fromHtml(html).toString();
    }
}
