/*
 * Holds an int avgScore and a String recordDate. Because avgScore is an int, a fractional average
 * must be rounded or cut before it is set.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class TaskStatisticLineItem implements Serializable {
    private int avgScore ;
    private String recordDate ;

    public void setAvgScore(int avgScore) {
        this.avgScore = avgScore;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public int getAvgScore() {
        return avgScore;
    }

    public String getRecordDate() {
        return recordDate;
    }
}
