/*
 * Serializable bean with six fields whose setters and getters store and return values unchanged.
 * The int fields read 0 until set.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class TaskAttribute implements Serializable {
    private String title ;
    private int type ;
    /**
     * day is a String rather than a date type, so its format is whatever the producer supplies;
     * nothing here parses it.
     */
    private String day ;
    private int totalScore ;
    /**
     * submitStatus and type are plain int codes; setting them does not check whether a value is
     * allowed.
     */
    private int submitStatus ;
    private int taskId ;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public void setSubmitStatus(int submitStatus) {
        this.submitStatus = submitStatus;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getDay() {
        return day;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public int getSubmitStatus() {
        return submitStatus;
    }

    public int getTaskId() {
        return taskId;
    }
}
