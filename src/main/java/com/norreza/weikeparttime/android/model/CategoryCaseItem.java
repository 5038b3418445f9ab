/*
 * Holds one case in a category listing, with an id, a name, the first picture, the category name
 * and the publish time, all set from outside through setters.
 */
package com.norreza.weikeparttime.android.model;

/**
 * 分类下的一条案例。CaseItemAdapter.updateCase 把首图地址交给 setCasePic、案例名交给 setCaseName。
 */
public class CategoryCaseItem {
    private int caseId; // case_id
    private String caseName; // case_name
    private String casePic; // case_pic
    private String cateName; // cate_name
    /**
     * Stored already formatted; the class does no date conversion itself.
     */
    private String onTime; // 格式化后的 on_time

    public int getId() {
        return caseId;
    }

    public void setCaseId(int caseId) {
        this.caseId = caseId;
    }

    public String getName() {
        return caseName;
    }

    public void setCaseName(String caseName) {
        this.caseName = caseName;
    }

    public String getImage() {
        return casePic;
    }

    public void setCasePic(String casePic) {
        this.casePic = casePic;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    /**
     * Returns onTime exactly as it was given to setOnTime, or null if it was never set.
     */
    public String getDate() {
        return onTime;
    }

    public void setOnTime(String onTime) {
        this.onTime = onTime;
    }
}
