/*
 * Serializable bean for one calendar entry. It holds two longs (recordDate, submitTime), four ints
 * (totalScore, submitStatus, examinationRecordId, goldTotal) and two Strings (text, rSDate), each
 * with a getter and setter pair.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class TaskCalendarItem implements Serializable{
    /**
     * recordDate and submitTime are longs and rSDate is a String; this class derives none of them
     * from another.
     */
    private long recordDate;
    private String text;
    private int totalScore;
    private int submitStatus;
    private int examinationRecordId;
    private long submitTime;
    private int goldTotal;
    private String rSDate;

    public int getExaminationRecordId() {
        return examinationRecordId;
    }

    public void setExaminationRecordId(int examinationRecordId) {
        this.examinationRecordId = examinationRecordId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public long getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(long recordDate) {
        this.recordDate = recordDate;
    }

    public int getSubmitStatus() {
        return submitStatus;
    }

    public void setSubmitStatus(int submitStatus) {
        this.submitStatus = submitStatus;
    }

    public long getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(long submitTime) {
        this.submitTime = submitTime;
    }

    public int getGoldTotal() {
        return goldTotal;
    }

    public void setGoldTotal(int goldTotal) {
        this.goldTotal = goldTotal;
    }

    /**
     * The accessors are spelled getrSDate and setrSDate, keeping the field's lower-case first
     * letter, so mappers that match by accessor name depend on this exact spelling.
     */
    public String getrSDate() {
        return rSDate;
    }

    public void setrSDate(String rSDate) {
        this.rSDate = rSDate;
    }
}
