/*
 * Serializable bean with eight fields in a flat shape. Four are prefixed target or superCategory
 * (targetId, superCategoryId, targetOverReward, targetName) and four are prefixed task (taskId,
 * taskOverReward, taskName, taskStatus). Each setter stores its argument unchanged.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class TargetItem implements Serializable {
    private int targetId;
    private int superCategoryId;
    /**
     * Both reward fields are ints, so they hold whole numbers only, and no bound is enforced.
     */
    private int targetOverReward;
    private String targetName;
    private int taskId;
    private int taskOverReward;
    private String taskName;
    private int taskStatus;

    public void setTargetOverReward(int targetOverReward) {
        this.targetOverReward = targetOverReward;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setSuperCategoryId(int superCategoryId) {
        this.superCategoryId = superCategoryId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public void setTaskOverReward(int taskOverReward) {
        this.taskOverReward = taskOverReward;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public int getTargetOverReward() {
        return targetOverReward;
    }

    public String getTargetName() {
        return targetName;
    }

    public int getSuperCategoryId() {
        return superCategoryId;
    }

    public int getTargetId() {
        return targetId;
    }

    public int getTaskOverReward() {
        return taskOverReward;
    }

    public String getTaskName() {
        return taskName;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getTaskStatus() {
        return taskStatus;
    }
}
