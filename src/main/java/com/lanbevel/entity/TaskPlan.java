/*
 * One class serves every row kind in the plan list, so type decides which of the other fields
 * matter, and fields a row does not use keep their defaults.
 */
package com.lanbevel.entity;

import java.io.Serializable;

/**
 * 计划列表的一行。type：0 自定义任务标题，1 无任务占位，2 分类标题，3 任务/目标，4 进度。
 * status 为 0 时点开是添加任务，否则是查看任务。
 */
public class TaskPlan implements Serializable {

    private int type;
    /**
     * current and total form a progress pair, for example 2 and 7 for two of seven done.
     */
    private int current;
    private int total;
    private int status;
    /**
     * targetId is an int while taskId is a String, so the two ids cannot be compared or swapped
     * without converting one of them.
     */
    private int targetId;
    private String taskName;
    private String targetName;
    private String taskId;
    /**
     * Points are kept as text, so any arithmetic on them needs parsing and a guard against empty
     * or non-numeric values.
     */
    private String point;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }
}
