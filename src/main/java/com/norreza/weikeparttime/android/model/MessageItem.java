/*
 * Plain holder for one entry in a task or system notice list, plus two public UI flags for edit
 * mode and checked. getTime reads onTime and getReadStatus reads viewStatus. icon, toUid, uid,
 * toUsername and username have setters only. msgId is the only id with both a getter and a setter.
 */
package com.norreza.weikeparttime.android.model;

/**
 * 任务/系统通知列表的一条。
 */
public class MessageItem {
    private int msgId; // msg_id
    private String title;
    private String content;
    private String onTime; // on_time
    private String icon;
    /**
     * Kept as a String, so callers compare it with "0" rather than a number.
     */
    private String viewStatus; // view_status，"0" 为未读
    /**
     * Also a String, compared with "1".
     */
    private String isTop; // is_top，"1" 为置顶
    private int toUid; // to_uid
    private int uid;
    private String toUsername; // to_username
    private String username;
    /**
     * Public fields that are read and written directly, with no accessors. Both are false when an
     * item is created.
     */
    public boolean isEditMode;
    public boolean isChecked;

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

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

    public String getTime() {
        return onTime;
    }

    public void setOnTime(String onTime) {
        this.onTime = onTime;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getReadStatus() {
        return viewStatus;
    }

    public void setViewStatus(String viewStatus) {
        this.viewStatus = viewStatus;
    }

    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setToUsername(String toUsername) {
        this.toUsername = toUsername;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
