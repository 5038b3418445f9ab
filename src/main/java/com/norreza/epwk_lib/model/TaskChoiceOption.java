/*
 * One option row. content is its label, and isCheck is a public field, false by default, rather
 * than a getter and setter pair.
 */
package com.norreza.epwk_lib.model;

/**
 * 筛选面板里的一个选项。isCheck 由 TaskChoiceOptionAdapter 直接读写。
 */
public class TaskChoiceOption {
    public boolean isCheck;
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
