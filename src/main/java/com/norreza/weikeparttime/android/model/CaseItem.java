/*
 * Holds one entry of a shop's works list as plain fields filled through setters. Getters expose
 * the id, name, small picture and status.
 */
package com.norreza.weikeparttime.android.model;

/**
 * 店铺作品列表的一项。status：1 暂无案例，2 有案例。
 */
public class CaseItem {
    private String caseId; // case_id
    private String caseName; // case_name
    private String casePic; // case_pic
    private String casePicSmall; // case_pic_small
    private int status;

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public String getCaseName() {
        return caseName;
    }

    public void setCaseName(String caseName) {
        this.caseName = caseName;
    }

    public void setCasePic(String casePic) {
        this.casePic = casePic;
    }

    /**
     * Returns the small picture address, not casePic, so images read through this getter come from
     * case_pic_small.
     */
    public String getImageUrl() {
        return casePicSmall;
    }

    public void setCasePicSmall(String casePicSmall) {
        this.casePicSmall = casePicSmall;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Same value as getStatus under another name; both read status.
     */
    public int getState() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
