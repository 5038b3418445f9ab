/*
 * Bundles three lists: itemDatas holds TaskDetalItemData entries, while choiceArray and sortArray
 * each hold EmployChangeData. Setters store, and getters return, the same list references, with no
 * checks, so any of them may be null.
 */
package com.norreza.epwk_lib.model;

import java.util.ArrayList;

public class TaskDetalItemModel {
    private ArrayList<EmployChangeData> choiceArray;
    private ArrayList<EmployChangeData> sortArray;
    private ArrayList<TaskDetalItemData> itemDatas;

    public ArrayList<EmployChangeData> getChoiceArray() {
        return choiceArray;
    }

    public void setChoiceArray(ArrayList<EmployChangeData> choiceArray) {
        this.choiceArray = choiceArray;
    }

    public ArrayList<EmployChangeData> getSortArray() {
        return sortArray;
    }

    public void setSortArray(ArrayList<EmployChangeData> sortArray) {
        this.sortArray = sortArray;
    }

    public ArrayList<TaskDetalItemData> getItemDatas() {
        return itemDatas;
    }

    public void setItemDatas(ArrayList<TaskDetalItemData> itemDatas) {
        this.itemDatas = itemDatas;
    }
}
