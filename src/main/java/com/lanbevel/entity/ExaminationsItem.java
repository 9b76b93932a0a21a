/*
 * Serializable record for one examination item tied to a task: ids, text, type, value, gold, flag,
 * a delete status and a creation time, each behind a plain setter and getter.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class ExaminationsItem implements Serializable {

    private int gold;
    private int flag;
    /**
     * createTime is typed Object, so any value, or null, is accepted; readers must check its
     * runtime type before using it as a number or string.
     */
    private Object createTime;
    /**
     * delete_status keeps its underscore in getDelete_status and setDelete_status, and as an int
     * any value is stored as given.
     */
    private int delete_status;
    private int taskExaminationId;
    private String text;
    private int type;
    private int value;
    private int taskId;

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setCreateTime(Object createTime) {
        this.createTime = createTime;
    }

    public void setDelete_status(int delete_status) {
        this.delete_status = delete_status;
    }

    public void setTaskExaminationId(int taskExaminationId) {
        this.taskExaminationId = taskExaminationId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getGold() {
        return gold;
    }

    public int getFlag() {
        return flag;
    }

    public Object getCreateTime() {
        return createTime;
    }

    public int getDelete_status() {
        return delete_status;
    }

    public int getTaskExaminationId() {
        return taskExaminationId;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public int getTaskId() {
        return taskId;
    }
}
