/*
 * Plain holder for one points-history entry: the change, the balance after it, a time, a remark
 * and a type. All values are strings. The getters are renamed: getAmount reads credit,
 * getRemaining reads leftCredit, getTime reads ontime, and getTitle reads remark.
 */
package com.norreza.weikeparttime.android.model;

/**
 * 积分明细的一条。
 */
public class IntegralDetail {
    /**
     * Kept as a String, so a caller has to parse it before doing arithmetic.
     */
    private String credit; // 变动积分
    private String leftCredit; // left_credit 剩余积分
    private String ontime;
    private String remark;
    private String type; // "in" 为收入

    public String getAmount() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getRemaining() {
        return leftCredit;
    }

    public void setLeftCredit(String leftCredit) {
        this.leftCredit = leftCredit;
    }

    public String getTime() {
        return ontime;
    }

    public void setOntime(String ontime) {
        this.ontime = ontime;
    }

    public String getTitle() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
