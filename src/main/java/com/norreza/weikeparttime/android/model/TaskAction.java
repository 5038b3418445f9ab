/*
 * Carries the per-row action settings of a task: two button values with their labels, the model
 * and status codes, and the publisher uid. Each button pair has two setter names and one getter
 * name. For example, setTaskActionValue and setOkId both write the first button's value, which
 * getOkId reads back, and the Two and Cancel names do the same for the second button. Being
 * Parcelable, it can travel inside a TaskItem, which writes it with writeParcelable.
 */
package com.norreza.weikeparttime.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 任务列表行的两个按钮与奖牌参数。
 */
public class TaskAction implements Parcelable {
    private int modelId; // model_id
    private int workStatus; // work_status
    private int taskActionValue; // task_action_value
    private String taskActionName; // task_action_name
    private int taskActionValueTwo; // task_action_value_two
    private String taskActionNameTwo; // task_action_name_two
    /**
     * A string, unlike the other ids here, so comparing it with a numeric uid needs a conversion
     * first.
     */
    private String uid; // 任务发布者 uid
    private int taskStatus; // task_status

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    /**
     * Value of the first button, paired with getOkText for its label; 0 when never set.
     */
    public int getOkId() {
        return taskActionValue;
    }

    public void setTaskActionValue(int taskActionValue) {
        this.taskActionValue = taskActionValue;
    }

    public void setOkId(int taskActionValue) {
        this.taskActionValue = taskActionValue;
    }

    public String getOkText() {
        return taskActionName;
    }

    public void setTaskActionName(String taskActionName) {
        this.taskActionName = taskActionName;
    }

    public void setOkText(String taskActionName) {
        this.taskActionName = taskActionName;
    }

    /**
     * Defaults to 0, with a null label, until one of its setters runs.
     */
    public int getCancelId() {
        return taskActionValueTwo;
    }

    public void setTaskActionValueTwo(int taskActionValueTwo) {
        this.taskActionValueTwo = taskActionValueTwo;
    }

    public void setCancelId(int taskActionValueTwo) {
        this.taskActionValueTwo = taskActionValueTwo;
    }

    public String getCancelText() {
        return taskActionNameTwo;
    }

    public void setTaskActionNameTwo(String taskActionNameTwo) {
        this.taskActionNameTwo = taskActionNameTwo;
    }

    public void setCancelText(String taskActionNameTwo) {
        this.taskActionNameTwo = taskActionNameTwo;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public TaskAction() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is model id, work status, first value, first name, second value, second
        // name, uid, task status; the Parcel constructor must match it field for field and type
        // for type.
        dest.writeInt(this.modelId);
        dest.writeInt(this.workStatus);
        dest.writeInt(this.taskActionValue);
        dest.writeString(this.taskActionName);
        dest.writeInt(this.taskActionValueTwo);
        dest.writeString(this.taskActionNameTwo);
        dest.writeString(this.uid);
        dest.writeInt(this.taskStatus);
    }

    protected TaskAction(Parcel in) {
        this.modelId = in.readInt();
        this.workStatus = in.readInt();
        this.taskActionValue = in.readInt();
        this.taskActionName = in.readString();
        this.taskActionValueTwo = in.readInt();
        this.taskActionNameTwo = in.readString();
        this.uid = in.readString();
        this.taskStatus = in.readInt();
    }

    public static final Creator<TaskAction> CREATOR = new Creator<TaskAction>() {
        @Override
        public TaskAction createFromParcel(Parcel source) {
            return new TaskAction(source);
        }

        @Override
        public TaskAction[] newArray(int size) {
            return new TaskAction[size];
        }
    };
}
