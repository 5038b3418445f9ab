package com.norreza.weikeparttime.android.model;

/**
 * 聊天里的一条消息(MessageParser.parseChatList 的对应关系见那里)。
 */
public class UserSummary {
    private int rating; // msg_id
    private int count; // 发送者 uid
    private int total; // to_uid
    private String nickname; // title
    private String avatarUrl; // content 消息内容
    private String city; // on_time
    private String comment; // shop_id
    private int points; // 1 为自己发出
    private int age;
    private String signature; // 头像
    private int level;

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
