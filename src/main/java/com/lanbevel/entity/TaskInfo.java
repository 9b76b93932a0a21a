/*
 * Serializable bean describing a task with twenty-one fields: scalar ids, counts, rewards and
 * three long times, plus nested lists of ExaminationsItem, ArticleItem and RecordDateItem. Every
 * accessor stores or returns its field unchanged, and nothing is computed, so durationDays and
 * remainingNumber hold only what a caller sets. Int and long fields read 0 and list fields read
 * null until set.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

public class TaskInfo implements Serializable {

    private int taskId;
    private String taskName;
    private int categoryId;
    private String categoryName;
    private int superCategoryId;
    private int childrenId;
    /**
     * planIntervalDays and planTargetNumber are plain ints with no bound checks, so zero or
     * negative values pass through unchanged.
     */
    private int planIntervalDays;
    private int planTargetNumber;
    private int targetId;
    private int taskStatus;
    private int eachReward;
    /**
     * eachReward and overReward are separate ints; this class derives neither from the other.
     */
    private int overReward;
    private String entryContent;
    /**
     * The three long times are independent, and the setters enforce no ordering such as startTime
     * before completeTime.
     */
    private long createTime;
    private long startTime;
    private long completeTime;
    /**
     * durationDays and remainingNumber are not calculated from the times or plan numbers here;
     * they stay 0 unless set explicitly.
     */
    private int durationDays ;
    private int remainingNumber ;
    /**
     * The three lists are stored by reference, so later changes to a list show through its getter;
     * an unset list reads as null, so callers must check before iterating.
     */
    private List<ExaminationsItem> examinations ;
    private List<ArticleItem> articles ;
    private List<RecordDateItem> recordDates;

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setSuperCategoryId(int superCategoryId) {
        this.superCategoryId = superCategoryId;
    }

    public void setPlanIntervalDays(int planIntervalDays) {
        this.planIntervalDays = planIntervalDays;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public void setEachReward(int eachReward) {
        this.eachReward = eachReward;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }

    public void setChildrenId(int childrenId) {
        this.childrenId = childrenId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setOverReward(int overReward) {
        this.overReward = overReward;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public void setEntryContent(String entryContent) {
        this.entryContent = entryContent;
    }

    public String getTaskName() {
        return taskName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getSuperCategoryId() {
        return superCategoryId;
    }

    public int getPlanIntervalDays() {
        return planIntervalDays;
    }

    public int getTargetId() {
        return targetId;
    }

    public int getEachReward() {
        return eachReward;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public int getChildrenId() {
        return childrenId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getOverReward() {
        return overReward;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public String getEntryContent() {
        return entryContent;
    }

    public int getDurationDays() {
        return durationDays;
    }

    public void setDurationDays(int durationDays) {
        this.durationDays = durationDays;
    }

    public int getRemainingNumber() {
        return remainingNumber;
    }

    public void setRemainingNumber(int remainingNumber) {
        this.remainingNumber = remainingNumber;
    }

    public List<ExaminationsItem> getExaminations() {
        return examinations;
    }

    public void setExaminations(List<ExaminationsItem> examinations) {
        this.examinations = examinations;
    }

    public List<ArticleItem> getArticles() {
        return articles;
    }

    public void setArticles(List<ArticleItem> articles) {
        this.articles = articles;
    }

    public List<RecordDateItem> getRecordDates() {
        return recordDates;
    }

    public void setRecordDates(List<RecordDateItem> recordDates) {
        this.recordDates = recordDates;
    }

    /**
     * The planTargetNumber accessors sit at the end instead of next to planIntervalDays, but they
     * store and return the value in the same plain way.
     */
    public int getPlanTargetNumber() {
        return planTargetNumber;
    }

    public void setPlanTargetNumber(int planTargetNumber) {
        this.planTargetNumber = planTargetNumber;
    }

}
