/*
 * Pairs an int taskExamId with a String text, the same shape as TaskStatisticBarTitleItem, and is
 * the element type of TaskStatisticPie's examList.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class TaskStatisticPieTitleItem implements Serializable {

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
