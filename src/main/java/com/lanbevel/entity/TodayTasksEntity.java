/*
 * Holds one task record as a mutable bean with nineteen private fields, each with a setter and a
 * getter that store and return the value unchanged. Nothing is validated, defaulted or derived.
 * Only the implicit no-argument constructor exists, so a fresh instance has every int and long at
 * 0 and taskName and completeTime null until setters run. It implements Serializable without
 * declaring serialVersionUID, so the runtime derives the version id from the class shape. Adding,
 * removing or retyping a field changes that id, and instances serialized earlier no longer read
 * back.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class TodayTasksEntity implements Serializable{

    /**
     * Like most fields here this is a primitive int, so a value that was never set reads back as
     * 0, the same as one explicitly set to 0.
     */
    private int targetId;
    private int eachReward;
    /**
     * This is typed as Object, unlike the long time fields, so it may hold null or a value of any
     * type. getCompleteTime returns it exactly as stored, and callers must check and cast it
     * themselves.
     */
    private Object completeTime;
    private int planIntervalDays;
    private int planTargetNumber;
    private int totalScore;
    private int childrenId;
    private int durationDays;
    private int todayType;
    private int superCategoryId;
    /**
     * createTime and startTime are long while every other numeric field is int. Copying either
     * into an int narrows it and can drop the high bits of a millisecond-scale value.
     */
    private long createTime;
    private int delete_status;
    private int overReward;
    private long startTime;
    private String taskName;
    private int categoryId;
    private int submitStatus;
    private int taskId;
    private int taskStatus;

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public void setEachReward(int eachReward) {
        this.eachReward = eachReward;
    }

    public void setCompleteTime(Object completeTime) {
        this.completeTime = completeTime;
    }

    public void setPlanIntervalDays(int planIntervalDays) {
        this.planIntervalDays = planIntervalDays;
    }

    public void setPlanTargetNumber(int planTargetNumber) {
        this.planTargetNumber = planTargetNumber;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public void setChildrenId(int childrenId) {
        this.childrenId = childrenId;
    }

    public void setDurationDays(int durationDays) {
        this.durationDays = durationDays;
    }

    public void setTodayType(int todayType) {
        this.todayType = todayType;
    }

    public void setSuperCategoryId(int superCategoryId) {
        this.superCategoryId = superCategoryId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDelete_status(int delete_status) {
        this.delete_status = delete_status;
    }

    public void setOverReward(int overReward) {
        this.overReward = overReward;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setSubmitStatus(int submitStatus) {
        this.submitStatus = submitStatus;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public int getTargetId() {
        return targetId;
    }

    public int getEachReward() {
        return eachReward;
    }

    public Object getCompleteTime() {
        return completeTime;
    }

    public int getPlanIntervalDays() {
        return planIntervalDays;
    }

    public int getPlanTargetNumber() {
        return planTargetNumber;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public int getChildrenId() {
        return childrenId;
    }

    public int getDurationDays() {
        return durationDays;
    }

    public int getTodayType() {
        return todayType;
    }

    public int getSuperCategoryId() {
        return superCategoryId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDelete_status() {
        return delete_status;
    }

    public int getOverReward() {
        return overReward;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTaskName() {
        return taskName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getSubmitStatus() {
        return submitStatus;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getTaskStatus() {
        return taskStatus;
    }
}
