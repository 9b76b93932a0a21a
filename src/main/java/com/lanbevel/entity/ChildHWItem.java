/*
 * Serializable data point for a chart: an average value as a float plus a year-month string and a
 * month number.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class ChildHWItem implements Serializable {
    private float avgValue;
    private String yearMonth;
    /**
     * monthNumber and yearMonth are set separately; nothing here keeps them consistent with each
     * other.
     */
    private int monthNumber;

    public void setAvgValue(float avgValue) {
        this.avgValue = avgValue;
    }

    public void setYearMonth(String yearMonth) {
        this.yearMonth = yearMonth;
    }

    public void setMonthNumber(int monthNumber) {
        this.monthNumber = monthNumber;
    }

    public float getAvgValue() {
        return avgValue;
    }

    public String getYearMonth() {
        return yearMonth;
    }

    public int getMonthNumber() {
        return monthNumber;
    }
}
