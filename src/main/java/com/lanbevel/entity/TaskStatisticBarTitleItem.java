/*
 * Pairs an int taskExamId with a String text, stored and returned unchanged; TaskStatisticBarItem
 * carries a field with the same name.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class TaskStatisticBarTitleItem implements Serializable {
    private int taskExamId ;
    private String text ;

    public void setTaskExamId(int taskExamId) {
        this.taskExamId = taskExamId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTaskExamId() {
        return taskExamId;
    }

    public String getText() {
        return text;
    }
}
