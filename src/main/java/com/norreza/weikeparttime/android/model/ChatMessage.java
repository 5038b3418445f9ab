/*
 * Holds one chat message, filled field by field through setters. Getters expose the content, time
 * text, shop id, sender side, send state, avatar and selection state for display.
 */
package com.norreza.weikeparttime.android.model;

/**
 * 聊天里的一条消息(由 MessageParser.parseChatList 填充)。
 */
public class ChatMessage {
    private int msgId; // msg_id
    private int fromUid; // 发送者 uid
    private int toUid; // to_uid
    private String title; // title
    private String content; // content 消息内容
    /**
     * Holds the on_time value as text, ready to show, with no parsing here.
     */
    private String timeText; // on_time
    private String shopId; // shop_id
    /**
     * Kept as an int rather than a boolean. With the default 0, a message counts as not sent by
     * the user until setIsMine(1) is called.
     */
    private int isMine; // 1 为自己发出
    /**
     * A plain int whose meaning is not fixed in this class; it stays 0 until setSendState is
     * called.
     */
    private int sendState;
    private String avatarUrl; // 头像
    /**
     * Defaults to 0; the class only stores whatever value the caller sets.
     */
    private int selectState;

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public void setFromUid(int fromUid) {
        this.fromUid = fromUid;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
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

    public String getTimeText() {
        return timeText;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public int getIsMine() {
        return isMine;
    }

    public void setIsMine(int isMine) {
        this.isMine = isMine;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getSelectState() {
        return selectState;
    }

    public void setSelectState(int selectState) {
        this.selectState = selectState;
    }
}
