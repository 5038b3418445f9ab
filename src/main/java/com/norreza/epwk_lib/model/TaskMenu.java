/*
 * Tree node for the category menu, with an id, a name and a list of child nodes. setLists stores
 * the list reference and getLists returns it; the list is null until set, so callers must check it
 * before iterating.
 */
package com.norreza.epwk_lib.model;

import java.util.ArrayList;

/**
 * 任务分类菜单的一项。一级分类在 lists 中带着它的二级分类，二级分类的 lists 为 null。
 */
public class TaskMenu {
    private String id;
    private String name;
    private ArrayList<TaskMenu> lists;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<TaskMenu> getLists() {
        return lists;
    }

    public void setLists(ArrayList<TaskMenu> lists) {
        this.lists = lists;
    }
}
