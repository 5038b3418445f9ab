/*
 * Models a comment on a submission together with its replies. The replies are themselves Comment
 * objects, so a thread forms a tree. Several getters are aliases that read the same field under a
 * second name.
 */
package com.norreza.weikeparttime.android.model;

import java.util.ArrayList;

/**
 * 稿件的一条评论，replies 里是它的回复。
 */
public class Comment {
    private String commentId; // comment_id
    private String uid;
    private String username;
    private String content;
    private String pic; // 头像
    private String timeDesc; // time_desc
    private String pusername; // 被回复人，空为直接评论
    private String employer; // 名字后缀，如雇主标识
    /**
     * Starts as an empty list, so getReplies returns a non-null list until setComments replaces
     * it.
     */
    private ArrayList<Comment> comments = new ArrayList<Comment>();

    public String getCommentId() {
        return commentId;
    }

    /**
     * Returns the same value as getCommentId.
     */
    public String getId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Returns the same value as getUid; getUsername and getUserName likewise share username.
     */
    public String getUserId() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public String getUserName() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAvatar() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTime() {
        return timeDesc;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }

    public String getReplyName() {
        return pusername;
    }

    public void setPusername(String pusername) {
        this.pusername = pusername;
    }

    /**
     * Returns the employer field, which is shown after the user name.
     */
    public String getNameSuffix() {
        return employer;
    }

    public void setEmployer(String employer) {
        this.employer = employer;
    }

    public ArrayList<Comment> getReplies() {
        return comments;
    }

    /**
     * Replaces the reply list by reference; passing null makes getReplies return null.
     */
    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }
}
