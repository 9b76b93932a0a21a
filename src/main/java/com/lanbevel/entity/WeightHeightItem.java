/*
 * Stores one measurement record as three doubles, two ints and a long putDate, each behind a
 * pass-through setter and getter. Nothing keeps putValue between minValue and maxValue or links
 * toNowDay to putDate, since those values arrive already computed. Fields that were never set read
 * as 0 or 0.0.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class WeightHeightItem implements Serializable{

    private double minValue;
    private double maxValue;
    private int toNowDay;
    private double putValue;
    private int id;
    private long putDate;

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public void setToNowDay(int toNowDay) {
        this.toNowDay = toNowDay;
    }

    public void setPutValue(double putValue) {
        this.putValue = putValue;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPutDate(long putDate) {
        this.putDate = putDate;
    }

    public double getMinValue() {
        return minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public int getToNowDay() {
        return toNowDay;
    }

    public double getPutValue() {
        return putValue;
    }

    public int getId() {
        return id;
    }

    public long getPutDate() {
        return putDate;
    }
}
