/*
 * Node of a skill tree that holds its own children as the same type, so one object can stand for a
 * level-two industry with its level-three skills beneath it. Most data has paired alias accessors
 * that share one field. getIndusId and getId both read indusId, getFlag and getSelected both read
 * flag, and getCheckedCount and getSelectedCount both read checkedCount, with matching paired
 * setters. Parceling is recursive: writeTypedList writes each child's whole subtree, and the
 * Parcel constructor reads the nine fields back in the same order.
 */
package com.norreza.weikeparttime.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 行业技能树的节点：二级行业下挂三级技能。
 */
public class IndustryNode implements Parcelable {
    private String groupId; // g_id
    private String indusPid; // indus_pid 上级行业
    private String indusId; // indus_id
    private String indusName; // indus_name
    /**
     * Starts as "0", so a node built with the no-argument constructor reads as unselected until
     * setFlag or setSelected changes it.
     */
    private String flag = "0"; // "1" 为主技能(选中)，其余为未选
    /**
     * Has a setter but no getter, yet it is still parceled.
     */
    private String level;
    /**
     * The boolean checked is a separate field from the string flag, and neither one updates the
     * other.
     */
    private boolean checked;
    /**
     * Only a stored number. Nothing in this class recounts it when children change, so whoever
     * toggles a child has to update it.
     */
    private int checkedCount; // 已选的下级数
    /**
     * Null until setChildren is called. getChildren can return null for a leaf.
     */
    private ArrayList<IndustryNode> children;

    public String getGroupId() {
        return groupId;
    }

    public void setGId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getIndusPid() {
        return indusPid;
    }

    public String getParentId() {
        return indusPid;
    }

    public void setIndusPid(String indusPid) {
        this.indusPid = indusPid;
    }

    public void setParentId(String indusPid) {
        this.indusPid = indusPid;
    }

    public String getIndusId() {
        return indusId;
    }

    public String getId() {
        return indusId;
    }

    public void setIndusId(String indusId) {
        this.indusId = indusId;
    }

    public void setId(String indusId) {
        this.indusId = indusId;
    }

    public String getIndusName() {
        return indusName;
    }

    public String getName() {
        return indusName;
    }

    public void setIndusName(String indusName) {
        this.indusName = indusName;
    }

    public void setName(String indusName) {
        this.indusName = indusName;
    }

    public String getFlag() {
        return flag;
    }

    public String getSelected() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setSelected(String flag) {
        this.flag = flag;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getCheckedCount() {
        return checkedCount;
    }

    public int getSelectedCount() {
        return checkedCount;
    }

    public void setCheckedCount(int checkedCount) {
        this.checkedCount = checkedCount;
    }

    public void setSelectedCount(int checkedCount) {
        this.checkedCount = checkedCount;
    }

    public ArrayList<IndustryNode> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<IndustryNode> children) {
        this.children = children;
    }

    public IndustryNode() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupId);
        dest.writeString(this.indusPid);
        dest.writeString(this.indusId);
        dest.writeString(this.indusName);
        dest.writeString(this.flag);
        dest.writeString(this.level);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.checkedCount);
        // writeTypedList writes a null list as -1, and createTypedArrayList reads that back as
        // null, so a leaf with no children stays null rather than becoming an empty list.
        dest.writeTypedList(this.children);
    }

    protected IndustryNode(Parcel in) {
        this.groupId = in.readString();
        this.indusPid = in.readString();
        this.indusId = in.readString();
        this.indusName = in.readString();
        // Overwrites the "0" default with whatever was written, so a node parceled with a null
        // flag comes back null.
        this.flag = in.readString();
        this.level = in.readString();
        this.checked = in.readByte() != 0;
        this.checkedCount = in.readInt();
        // IndustryNode.CREATOR rebuilds each child, and each child's constructor in turn reads its
        // own children.
        this.children = in.createTypedArrayList(IndustryNode.CREATOR);
    }

    public static final Creator<IndustryNode> CREATOR = new Creator<IndustryNode>() {
        @Override
        public IndustryNode createFromParcel(Parcel source) {
            return new IndustryNode(source);
        }

        @Override
        public IndustryNode[] newArray(int size) {
            return new IndustryNode[size];
        }
    };
}
