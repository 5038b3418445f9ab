/*
 * Represents one row of the task list and can be passed between Android components as a
 * Parcelable, together with its nested TaskAction. Many fields have two accessor names that reach
 * the same storage, such as setTaskTitle and setTitle or setWorkNum and setJoinText, so whichever
 * setter runs last decides the value. The Parcel form writes thirteen scalar fields, then the icon
 * list, then the action, and the Parcel constructor must read them back in that same order.
 */
package com.norreza.weikeparttime.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 任务列表的一行。
 */
public class TaskItem implements Parcelable {
    private String taskId; // task_id
    private String taskTitle; // task_title
    private String moneyCover; // money_cover
    private String workNum; // work_num 参与情况
    private String timeDesc; // time_desc
    private int taskType; // task_type
    private String modelName; // model_name
    private String workId; // work_id
    private String gId; // g_id
    private String indusId; // indus_id
    private String indusPid; // indus_pid
    private String startTime;
    private String endTime;
    /**
     * Holds the ids as boxed Integers. The list is stored by reference, so changes made to it
     * after setIcons show up through getServiceIcons.
     */
    private ArrayList<Integer> icons; // ico 的 item_id
    /**
     * Nested settings for the row's buttons; null until setTaskAction or setAction runs.
     */
    private TaskAction taskAction;

    public String getTaskId() {
        return taskId;
    }

    public String getId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public void setTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public String getMoney() {
        return moneyCover;
    }

    public void setMoneyCover(String moneyCover) {
        this.moneyCover = moneyCover;
    }

    public void setMoney(String moneyCover) {
        this.moneyCover = moneyCover;
    }

    public String getJoin() {
        return workNum;
    }

    public String getJoinInfo() {
        return workNum;
    }

    public void setWorkNum(String workNum) {
        this.workNum = workNum;
    }

    /**
     * setTime and setTimeDesc both write timeDesc, which getTime reads back.
     */
    public void setTime(String timeDesc) {
        this.timeDesc = timeDesc;
    }

    public String getTime() {
        return timeDesc;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }

    public void setJoinText(String workNum) {
        this.workNum = workNum;
    }

    /**
     * Boxes the primitive taskType, so the result is never null and is 0 when no type was set.
     */
    public Integer getType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getGId() {
        return gId;
    }

    public void setGId(String gId) {
        this.gId = gId;
    }

    public String getIndusId() {
        return indusId;
    }

    public void setIndusId(String indusId) {
        this.indusId = indusId;
    }

    public String getIndusPid() {
        return indusPid;
    }

    public void setIndusPid(String indusPid) {
        this.indusPid = indusPid;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public ArrayList<Integer> getServiceIcons() {
        return icons;
    }

    public void setIcons(ArrayList<Integer> icons) {
        this.icons = icons;
    }

    public TaskAction getAction() {
        return taskAction;
    }

    public void setTaskAction(TaskAction taskAction) {
        this.taskAction = taskAction;
    }

    public void setAction(TaskAction taskAction) {
        this.taskAction = taskAction;
    }

    public TaskItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.taskId);
        dest.writeString(this.taskTitle);
        dest.writeString(this.moneyCover);
        dest.writeString(this.workNum);
        dest.writeString(this.timeDesc);
        dest.writeInt(this.taskType);
        dest.writeString(this.modelName);
        dest.writeString(this.workId);
        dest.writeString(this.gId);
        dest.writeString(this.indusId);
        dest.writeString(this.indusPid);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        // writeList writes each Integer with its type tag, and the constructor reads the list back
        // with readArrayList using Integer's class loader.
        dest.writeList(this.icons);
        // writeParcelable records the TaskAction class name before its fields, so readParcelable
        // needs a class loader that can find TaskAction; flags are passed through unchanged.
        dest.writeParcelable(this.taskAction, flags);
    }

    protected TaskItem(Parcel in) {
        this.taskId = in.readString();
        this.taskTitle = in.readString();
        this.moneyCover = in.readString();
        this.workNum = in.readString();
        this.timeDesc = in.readString();
        this.taskType = in.readInt();
        this.modelName = in.readString();
        this.workId = in.readString();
        this.gId = in.readString();
        this.indusId = in.readString();
        this.indusPid = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        // readArrayList builds a new list, so the rebuilt item never shares its icon list with the
        // item that was written.
        this.icons = in.readArrayList(Integer.class.getClassLoader());
        this.taskAction = in.readParcelable(TaskAction.class.getClassLoader());
    }

    /**
     * Lets Android rebuild TaskItem instances and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Creator<TaskItem> CREATOR = new Creator<TaskItem>() {
        @Override
        public TaskItem createFromParcel(Parcel source) {
            return new TaskItem(source);
        }

        @Override
        public TaskItem[] newArray(int size) {
            return new TaskItem[size];
        }
    };
}
