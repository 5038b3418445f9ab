/*
 * Holds one entry of the income and expense log. Several getters expose fields under other names
 * than their setters: getDetail reads desc, getId reads fina_id, getMonth reads the month value
 * and getTaskName reads task_title. Two setter pairs each write the same monthly field, so either
 * name fills it.
 */
package com.norreza.weikeparttime.android.model;

/**
 * 收支明细的一条(FinanceParser.parseFinanceLogs)。
 */
public class BillItem {
    private String desc;
    private String type;
    private String inMonth; // in_month 当月收入
    private String outMonth; // out_month 当月支出
    private String finaId; // fina_id
    private Long finaTime; // fina_time，秒
    private Long finaTimeFormat; // fina_time_fomat，所在月份(秒)
    private String income; // in，空为支出
    private String expense; // out
    private String taskTitle; // task_title
    private String taskId; // task_id，"0" 为无关任务
    private String payitemName; // payitem_name
    private int showPayitem; // show_payitem，1 时显示说明

    /**
     * Returns desc, the entry's description text.
     */
    public String getDetail() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMonthIncome() {
        return inMonth;
    }

    public void setInMonth(String inMonth) {
        this.inMonth = inMonth;
    }

    /**
     * Writes the same field as setInMonth, so the last of the two calls wins.
     */
    public void setMonthIncome(String inMonth) {
        this.inMonth = inMonth;
    }

    public String getMonthExpense() {
        return outMonth;
    }

    public void setOutMonth(String outMonth) {
        this.outMonth = outMonth;
    }

    /**
     * Writes the same field as setOutMonth, so the last of the two calls wins.
     */
    public void setMonthExpense(String outMonth) {
        this.outMonth = outMonth;
    }

    public String getId() {
        return finaId;
    }

    public void setFinaId(String finaId) {
        this.finaId = finaId;
    }

    /**
     * Seconds, not milliseconds; multiply by 1000 before building a java.util.Date.
     */
    public Long getTime() {
        return finaTime;
    }

    public void setFinaTime(Long finaTime) {
        this.finaTime = finaTime;
    }

    /**
     * Returns the month value from fina_time_fomat in seconds, not the entry's own time from
     * getTime.
     */
    public Long getMonth() {
        return finaTimeFormat;
    }

    public void setFinaTimeFormat(Long finaTimeFormat) {
        this.finaTimeFormat = finaTimeFormat;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getExpense() {
        return expense;
    }

    public void setExpense(String expense) {
        this.expense = expense;
    }

    /**
     * Returns task_title; taskId is "0" when the entry is tied to no task.
     */
    public String getTaskName() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Returns payitem_name, the text shown when show_payitem is 1.
     */
    public String getServiceName() {
        return payitemName;
    }

    public void setPayitemName(String payitemName) {
        this.payitemName = payitemName;
    }

    public int getShowPayitem() {
        return showPayitem;
    }

    public void setShowPayitem(int showPayitem) {
        this.showPayitem = showPayitem;
    }
}
