/*
 * One bar entry holding an int taskExamId, a String recordDate and an int totalScore, each stored
 * unchanged.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class TaskStatisticBarItem implements Serializable {
    private int taskExamId ;
    /**
     * recordDate is a String, so its format depends on whoever fills it; nothing here parses or
     * orders dates.
     */
    private String recordDate ;
    private int totalScore ;

    public void setTaskExamId(int taskExamId) {
        this.taskExamId = taskExamId;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getTaskExamId() {
        return taskExamId;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public int getTotalScore() {
        return totalScore;
    }
}
