/*
 * Process-wide single instance of SiteMessage with one extra field, messageTime. getInstance
 * creates the object lazily on first call and returns that same object afterwards. Values stay
 * until they are overwritten.
 */
package com.norreza.weikeparttime.android.model;

/**
 * 最近一条推送来的站内信会话，全局唯一，由 PushReceiver 写入、MessageSiteActivity 读取。
 */
public class MessageSiteManager extends SiteMessage {
    private static MessageSiteManager instance;

    private long messageTime;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private MessageSiteManager() {
    }

    /**
     * synchronized so two threads calling at once cannot each create a separate instance.
     */
    public static synchronized MessageSiteManager getInstance() {
        if (instance == null) {
            instance = new MessageSiteManager();
        }
        return instance;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }
}
