/*
 * Carries the full detail of one task as a set of fields with plain getters and setters, and
 * implements Parcelable so an instance can be flattened into an Android Parcel and rebuilt from
 * it. writeToParcel and the Parcel constructor work as a pair: they must touch the fields in
 * exactly the same order and with matching kinds of call, because a Parcel stores no field names,
 * only a stream of values. CREATOR connects the platform's unmarshalling to that constructor.
 * Except model_id, which can also be parsed from text, every setter stores its argument unchanged,
 * and every getter returns the stored reference, so lists are shared with callers rather than
 * copied.
 */
package com.norreza.epwk_lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * After the no-argument constructor, every field holds Java's default: 0 for the numbers, null for
 * the strings, lists and contact. It keeps that value until its setter runs or the object is
 * rebuilt from a Parcel.
 */
public class TaskDetailData implements Parcelable {

    /**
     * Stays 0 until it is set. The String setter stores -1 when its text does not parse as an int,
     * so 0 and -1 come from different paths.
     */
    private int model_id;
    private int task_type;
    private int task_status;
    private String uid;
    private String userName;
    private String money;
    private String money_pay;
    private String title;
    private String extDesc;
    private String cashDesc;
    private String taskTypeName;
    private String timeDesc;
    private String taskID;
    private String content;
    private String pay_item;
    private String taskUser;
    private String taskTime;
    private String indus_id;
    /**
     * Written with writeTypedList and rebuilt through TaskDetailRequire.CREATOR. A null list is
     * written as a length of -1 and comes back as null, and an empty list comes back empty.
     */
    private ArrayList<TaskDetailRequire> requires;
    private String task_condition_msg;
    private String tender_num_remain_desc;
    /**
     * Sent with writeParcelable, which records the class name ahead of the contents. A null
     * contact is written as a null name and read back as null.
     */
    private ContactData contact;
    private String reg_time_tip;
    /**
     * Paired with buttonname, as buttonvalue_two is with buttonname_two. In the Parcel each int
     * sits directly before its name, on both the write side and the read side.
     */
    private int buttonvalue;
    private String buttonname;
    private String buttonname_two;
    private int buttonvalue_two;
    private String indus_id_name;
    private String my_task_status_name;
    private String indus_pid;
    private String indus_pid_name;
    private String g_id;
    private String indus_gid_name;
    /**
     * Like requires, each of these three lists is rebuilt through its own element type's CREATOR,
     * so null stays null and an empty list stays empty after a round trip.
     */
    private ArrayList<TaskDetailFile> fileDatas;
    private ArrayList<PhotoWallModel> imgDatas;
    private ArrayList<EvalusateData> evalusateDataArrayList;
    private int is_show_contact;//是否可以查看联系方式
    private int task_view;
    private String skill_status;
    private String my_skill_indus_id;//已添加的技能标签ID
    private String show_pay_price;
    private String part_cash;
    private int now_status;//当前状态
    private String shop_name;
    private String rewardContent;

    /**
     * Unlike the other lists, this one goes through writeList and readList. A null list therefore
     * comes back as an empty ArrayList, not as null.
     */
    private ArrayList<TaskStatusData> statusDatas;
    private int task_progress_button;
    private String satisfaction;
    /**
     * The only long field. It is written last with writeLong and read last with readLong, so it
     * keeps its full 64-bit width.
     */
    private long sub_time;

    public long getSub_time() {
        return sub_time;
    }

    public void setSub_time(long sub_time) {
        this.sub_time = sub_time;
    }

    public String getSatisfaction() {
        return satisfaction;
    }

    public void setSatisfaction(String satisfaction) {
        this.satisfaction = satisfaction;
    }

    public int getTask_progress_button() {
        return task_progress_button;
    }

    public void setTask_progress_button(int task_progress_button) {
        this.task_progress_button = task_progress_button;
    }

    public int getNow_status() {
        return now_status;
    }

    public void setNow_status(int now_status) {
        this.now_status = now_status;
    }

    public ArrayList<TaskStatusData> getStatusDatas() {
        return statusDatas;
    }

    public void setStatusDatas(ArrayList<TaskStatusData> statusDatas) {
        this.statusDatas = statusDatas;
    }

    public String getShow_pay_price() {
        return show_pay_price;
    }

    public void setShow_pay_price(String show_pay_price) {
        this.show_pay_price = show_pay_price;
    }

    public String getPart_cash() {
        return part_cash;
    }

    public void setPart_cash(String part_cash) {
        this.part_cash = part_cash;
    }

    public String getIndus_id_name() {
        return indus_id_name;
    }

    public void setIndus_id_name(String indus_id_name) {
        this.indus_id_name = indus_id_name;
    }

    public String getSkill_status() {
        return skill_status;
    }

    public void setSkill_status(String skill_status) {
        this.skill_status = skill_status;
    }

    public String getMy_skill_indus_id() {
        return my_skill_indus_id;
    }

    public void setMy_skill_indus_id(String my_skill_indus_id) {
        this.my_skill_indus_id = my_skill_indus_id;
    }

    public ArrayList<EvalusateData> getEvalusateDataArrayList() {
        return evalusateDataArrayList;
    }

    public void setEvalusateDataArrayList(ArrayList<EvalusateData> evalusateDataArrayList) {
        this.evalusateDataArrayList = evalusateDataArrayList;
    }

    public int getModel_id() {
        return model_id;
    }

    /**
     * Parses the text with Integer.valueOf. For example, "12" stores 12, while null, "12.5" or
     * "3000000000" (beyond int range) each throw NumberFormatException. The catch prints that
     * exception and stores -1, so the caller never sees the failure.
     */
    public void setModel_id(String model_id) {
        try {
            this.model_id = Integer.valueOf(model_id);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            this.model_id = -1;
        }
    }

    public String getIndus_pid() {
        return indus_pid;
    }

    public void setIndus_pid(String indus_pid) {
        this.indus_pid = indus_pid;
    }

    public String getIndus_pid_name() {
        return indus_pid_name;
    }

    public void setIndus_pid_name(String indus_pid_name) {
        this.indus_pid_name = indus_pid_name;
    }

    public String getG_id() {
        return g_id;
    }

    public void setG_id(String g_id) {
        this.g_id = g_id;
    }

    public String getIndus_gid_name() {
        return indus_gid_name;
    }

    public void setIndus_gid_name(String indus_gid_name) {
        this.indus_gid_name = indus_gid_name;
    }

    public String getMy_task_status_name() {
        return my_task_status_name;
    }

    public void setMy_task_status_name(String my_task_status_name) {
        this.my_task_status_name = my_task_status_name;
    }

    public String getReg_time_tip() {
        return reg_time_tip;
    }

    public void setReg_time_tip(String reg_time_tip) {
        this.reg_time_tip = reg_time_tip;
    }

    public int getTask_type() {
        return task_type;
    }

    public void setTask_type(int task_type) {
        this.task_type = task_type;
    }

    public int getTask_status() {
        return task_status;
    }

    public void setTask_status(int task_status) {
        this.task_status = task_status;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMoney_pay() {
        return money_pay;
    }

    public void setMoney_pay(String money_pay) {
        this.money_pay = money_pay;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExtDesc() {
        return extDesc;
    }

    public void setExtDesc(String extDesc) {
        this.extDesc = extDesc;
    }

    public String getCashDesc() {
        return cashDesc;
    }

    public void setCashDesc(String cashDesc) {
        this.cashDesc = cashDesc;
    }

    public String getTaskTypeName() {
        return taskTypeName;
    }

    public void setTaskTypeName(String taskTypeName) {
        this.taskTypeName = taskTypeName;
    }

    public String getTimeDesc() {
        return timeDesc;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPay_item() {
        return pay_item;
    }

    public void setPay_item(String pay_item) {
        this.pay_item = pay_item;
    }

    public String getTaskUser() {
        return taskUser;
    }

    public void setTaskUser(String taskUser) {
        this.taskUser = taskUser;
    }

    public String getTaskTime() {
        return taskTime;
    }

    public String getIndus_id() {
        return indus_id;
    }

    public void setIndus_id(String indus_id) {
        this.indus_id = indus_id;
    }

    public void setTaskTime(String taskTime) {
        this.taskTime = taskTime;
    }

    public ArrayList<TaskDetailRequire> getRequires() {
        return requires;
    }

    public void setRequires(ArrayList<TaskDetailRequire> requires) {
        this.requires = requires;
    }

    public String getTask_condition_msg() {
        return task_condition_msg;
    }

    public void setTask_condition_msg(String task_condition_msg) {
        this.task_condition_msg = task_condition_msg;
    }

    public String getTender_num_remain_desc() {
        return tender_num_remain_desc;
    }

    public void setTender_num_remain_desc(String tender_num_remain_desc) {
        this.tender_num_remain_desc = tender_num_remain_desc;
    }

    public ContactData getContact() {
        return contact;
    }

    public void setContact(ContactData contact) {
        this.contact = contact;
    }

    public int getButtonvalue() {
        return buttonvalue;
    }

    public void setButtonvalue(int buttonvalue) {
        this.buttonvalue = buttonvalue;
    }

    public String getButtonname() {
        return buttonname;
    }

    public void setButtonname(String buttonname) {
        this.buttonname = buttonname;
    }

    public ArrayList<TaskDetailFile> getFileDatas() {
        return fileDatas;
    }

    public void setFileDatas(ArrayList<TaskDetailFile> fileDatas) {
        this.fileDatas = fileDatas;
    }

    public ArrayList<PhotoWallModel> getImgDatas() {
        return imgDatas;
    }

    public void setImgDatas(ArrayList<PhotoWallModel> imgDatas) {
        this.imgDatas = imgDatas;
    }

    public String getButtonname_two() {
        return buttonname_two;
    }

    public void setButtonname_two(String buttonname_two) {
        this.buttonname_two = buttonname_two;
    }

    public int getButtonvalue_two() {
        return buttonvalue_two;
    }

    public void setButtonvalue_two(int buttonvalue_two) {
        this.buttonvalue_two = buttonvalue_two;
    }

    /**
     * Overload that stores the int exactly as given, with no check, so -1 or any other value can
     * be set directly. Only the String overload maps unparseable input to -1.
     */
    public void setModel_id(int model_id) {
        this.model_id = model_id;
    }

    public int getIs_show_contact() {
        return is_show_contact;
    }

    public void setIs_show_contact(int is_show_contact) {
        this.is_show_contact = is_show_contact;
    }

    public int getTask_view() {
        return task_view;
    }

    public void setTask_view(int task_view) {
        this.task_view = task_view;
    }

    /**
     * Static accessor that returns the same CREATOR object held in the public field below.
     */
    public static Creator<TaskDetailData> getCREATOR() {
        return CREATOR;
    }

    /**
     * For code that fills the object through setters. The protected Parcel constructor is reached
     * only through CREATOR.
     */
    public TaskDetailData() {
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getRewardContent() {
        return rewardContent;
    }

    public void setRewardContent(String rewardContent) {
        this.rewardContent = rewardContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is not the declaration order: shop_name follows userName and rewardContent
        // follows extDesc. The constructor mirrors that. Append new fields at the end of both
        // methods.
        dest.writeInt(this.model_id);
        dest.writeInt(this.task_type);
        dest.writeInt(this.task_status);
        dest.writeString(this.uid);
        dest.writeString(this.userName);
        dest.writeString(this.shop_name);
        dest.writeString(this.money);
        dest.writeString(this.money_pay);
        dest.writeString(this.title);
        dest.writeString(this.extDesc);
        dest.writeString(this.rewardContent);
        dest.writeString(this.cashDesc);
        dest.writeString(this.taskTypeName);
        dest.writeString(this.timeDesc);
        dest.writeString(this.taskID);
        dest.writeString(this.content);
        dest.writeString(this.pay_item);
        dest.writeString(this.taskUser);
        dest.writeString(this.taskTime);
        dest.writeString(this.task_condition_msg);
        dest.writeString(this.tender_num_remain_desc);
        // The reading side needs ContactData's class loader to resolve the class name that this
        // call records.
        dest.writeParcelable(this.contact, flags);
        dest.writeString(this.reg_time_tip);
        dest.writeInt(this.buttonvalue);
        dest.writeString(this.buttonname);
        dest.writeInt(this.buttonvalue_two);
        dest.writeString(this.buttonname_two);
        dest.writeString(this.indus_id);
        dest.writeString(this.indus_id_name);
        dest.writeString(this.my_task_status_name);
        dest.writeString(this.indus_pid);
        dest.writeString(this.indus_pid_name);
        dest.writeString(this.g_id);
        dest.writeString(this.indus_gid_name);
        // Typed lists write a length and then each element's own data, with no class names. The
        // reader must therefore name each element type's CREATOR, and these four lists must keep
        // this order in the constructor as well.
        dest.writeTypedList(this.requires);
        dest.writeTypedList(this.fileDatas);
        dest.writeTypedList(this.imgDatas);
        dest.writeTypedList(this.evalusateDataArrayList);
        dest.writeInt(this.is_show_contact);
        dest.writeInt(this.task_view);
        dest.writeString(this.skill_status);
        dest.writeString(this.my_skill_indus_id);
        dest.writeString(this.show_pay_price);
        dest.writeString(this.part_cash);
        dest.writeInt(this.now_status);
        // writeList passes each element through writeValue, which tags it with its type. It is the
        // counterpart of readList with TaskStatusData's class loader in the constructor.
        dest.writeList(this.statusDatas);
        dest.writeInt(this.task_progress_button);
        dest.writeString(this.satisfaction);
        // Last value written. Anything added must come after it here and after the readLong at the
        // end of the constructor.
        dest.writeLong(this.sub_time);
    }

    /**
     * Rebuilds an instance from the current position of the Parcel, reading in the same order and
     * with the same kinds of call as writeToParcel. Reading one field early or late shifts every
     * value after it into the wrong field.
     */
    protected TaskDetailData(Parcel in) {
        this.model_id = in.readInt();
        this.task_type = in.readInt();
        this.task_status = in.readInt();
        this.uid = in.readString();
        this.userName = in.readString();
        this.shop_name = in.readString();
        this.money = in.readString();
        this.money_pay = in.readString();
        this.title = in.readString();
        this.extDesc = in.readString();
        this.rewardContent = in.readString();
        this.cashDesc = in.readString();
        this.taskTypeName = in.readString();
        this.timeDesc = in.readString();
        this.taskID = in.readString();
        this.content = in.readString();
        this.pay_item = in.readString();
        this.taskUser = in.readString();
        this.taskTime = in.readString();
        this.task_condition_msg = in.readString();
        this.tender_num_remain_desc = in.readString();
        // ContactData's class loader is needed to find the class named in the data that
        // writeParcelable wrote.
        this.contact = in.readParcelable(ContactData.class.getClassLoader());
        this.reg_time_tip = in.readString();
        this.buttonvalue = in.readInt();
        this.buttonname = in.readString();
        this.buttonvalue_two = in.readInt();
        this.buttonname_two = in.readString();
        this.indus_id = in.readString();
        this.indus_id_name = in.readString();
        this.my_task_status_name = in.readString();
        this.indus_pid = in.readString();
        this.indus_pid_name = in.readString();
        this.g_id = in.readString();
        this.indus_gid_name = in.readString();
        // A length of -1, written for a null list, yields null here. Otherwise the element type's
        // CREATOR builds each entry in turn.
        this.requires = in.createTypedArrayList(TaskDetailRequire.CREATOR);
        this.fileDatas = in.createTypedArrayList(TaskDetailFile.CREATOR);
        this.imgDatas = in.createTypedArrayList(PhotoWallModel.CREATOR);
        this.evalusateDataArrayList = in.createTypedArrayList(EvalusateData.CREATOR);
        this.is_show_contact = in.readInt();
        this.task_view = in.readInt();
        this.skill_status = in.readString();
        this.my_skill_indus_id = in.readString();
        this.show_pay_price = in.readString();
        this.part_cash = in.readString();
        this.now_status = in.readInt();
        // readList appends into an existing list, so one has to be created first. When a null list
        // was written, nothing is appended, and statusDatas ends up as this empty list.
        this.statusDatas = new ArrayList<TaskStatusData>();
        in.readList(this.statusDatas, TaskStatusData.class.getClassLoader());
        this.task_progress_button = in.readInt();
        this.satisfaction = in.readString();
        this.sub_time = in.readLong();
    }

    /**
     * The platform looks up this public static field by name when it rebuilds instances, for
     * example from an Intent extra or a Bundle.
     */
    public static final Parcelable.Creator<TaskDetailData> CREATOR = new Parcelable.Creator<TaskDetailData>() {
        @Override
        public TaskDetailData createFromParcel(Parcel source) {
            // Hands the Parcel to the protected constructor, which reads from the Parcel's current
            // position onward.
            return new TaskDetailData(source);
        }

        @Override
        public TaskDetailData[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, for the platform to fill
            // when it reads arrays of this type.
            return new TaskDetailData[size];
        }
    };
}
