/*
 * Plain bean mirroring one table row, with a getter and a setter for each of its eight fields: the
 * string values taskID, money, date, address and context, and the int values type, checkType and
 * checkNum. It does not extend DataSupport, so it is not a LitePal model. On a new object the ints
 * start at 0 and the strings at null.
 */
package com.norreza.epwk_lib.model.database;

/**
 * post_gj 表（norreza.db）中的一行，由 PostGJTable 按 taskId 存取，每个任务一行。
 */
public class PostGjMode {
    private String taskID;
    private int type;
    private String money;
    private String date;
    private String address;
    private String context;
    private int checkType;
    private int checkNum;

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public int getCheckNum() {
        return checkNum;
    }

    public void setCheckNum(int checkNum) {
        this.checkNum = checkNum;
    }
}
