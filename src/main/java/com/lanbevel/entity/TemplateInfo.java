/*
 * Serializable bean carrying a preset for the new-task form: the text, the category, the target
 * count, the interval, two reward amounts and the ExaminationsItem checks; every accessor only
 * reads or writes its field.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 新建任务的模板。type 为任务大分类，examinations 为考核项。
 */
public class TemplateInfo implements Serializable {

    private int type;
    private String text;
    /**
     * categoryId and categoryName travel together, like the id and name pair carried by
     * TaskTypeEvent.
     */
    private int categoryId;
    private String categoryName;
    /**
     * Plain ints with no range check, so zero or negative counts and intervals pass through
     * unchanged.
     */
    private int planTargetNumber;
    private int planIntervalDays;
    /**
     * Two independent reward amounts; nothing here adds them together or relates one to the other.
     */
    private int eachReward;
    private int overReward;
    /**
     * The list reference is stored as passed, so later changes to that list show through
     * getExaminations.
     */
    private List<ExaminationsItem> examinations;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getPlanTargetNumber() {
        return planTargetNumber;
    }

    public void setPlanTargetNumber(int planTargetNumber) {
        this.planTargetNumber = planTargetNumber;
    }

    public int getPlanIntervalDays() {
        return planIntervalDays;
    }

    public void setPlanIntervalDays(int planIntervalDays) {
        this.planIntervalDays = planIntervalDays;
    }

    public int getEachReward() {
        return eachReward;
    }

    public void setEachReward(int eachReward) {
        this.eachReward = eachReward;
    }

    public int getOverReward() {
        return overReward;
    }

    public void setOverReward(int overReward) {
        this.overReward = overReward;
    }

    public List<ExaminationsItem> getExaminations() {
        return examinations;
    }

    public void setExaminations(List<ExaminationsItem> examinations) {
        this.examinations = examinations;
    }
}
