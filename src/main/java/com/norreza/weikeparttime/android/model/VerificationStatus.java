/*
 * Maps both the promotion response envelope and each promoted user onto one class, so Gson fills
 * whichever fields are present and leaves the rest at their defaults. An envelope instance has
 * status, msg and data, while an entry in data has the user and authentication fields.
 */
package com.norreza.weikeparttime.android.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

/**
 * 我的推广：整个响应 {"status":..,"msg":..,"data":[..]} 与 data 里的每个被推广用户都用本类，
 * 由 Gson 按字段名读入。
 */
public class VerificationStatus {
    private int status;
    private String msg;
    /**
     * Each element is itself a VerificationStatus, whose envelope fields are 0 or null unless the
     * element JSON carries them.
     */
    private List<VerificationStatus> data;

    private String username;
    /**
     * These field names match the JSON keys exactly, because Gson maps by field name and no naming
     * annotations are used.
     */
    private String on_time;
    private int relation_status; // 1 为已生效
    private int auth_realname;
    private int auth_mobile;
    private int auth_email;
    private int auth_bank;

    /**
     * 解析失败或内容为空时返回 null。
     */
    public static VerificationStatus fromJson(String json) {
        try {
            return new Gson().fromJson(json, VerificationStatus.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return msg;
    }

    public List<VerificationStatus> getItems() {
        return data;
    }

    public String getUsername() {
        return username;
    }

    public String getOnTime() {
        return on_time;
    }

    public int getRelationStatus() {
        return relation_status;
    }

    public int getAuthRealname() {
        return auth_realname;
    }

    public int getAuthMobile() {
        return auth_mobile;
    }

    public int getAuthEmail() {
        return auth_email;
    }

    public int getAuthBank() {
        return auth_bank;
    }
}
