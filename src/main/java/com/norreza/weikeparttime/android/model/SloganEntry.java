/*
 * Holds one line of a slogan manuscript: the original text, its explanation and a delete tag.
 * getOriginal and getAnnotation are read-only aliases that return name and note.
 */
package com.norreza.weikeparttime.android.model;

/**
 * 广告语稿件的一条：原文(name)和释义(note)。
 */
public class SloganEntry {
    private String name; // 原文
    private String note; // 释义
    /**
     * No meaning is given to its value here.
     */
    private String deleteTag;

    public String getName() {
        return name;
    }

    public String getOriginal() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public String getAnnotation() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDeleteTag() {
        return deleteTag;
    }

    public void setDeleteTag(String deleteTag) {
        this.deleteTag = deleteTag;
    }
}
