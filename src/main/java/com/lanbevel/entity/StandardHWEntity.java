/*
 * Three floats: the band limits and the reference value for one month of age; the class does not
 * check that minValue ≤ standardValue ≤ maxValue.
 */
package com.lanbevel.entity;

import java.io.Serializable;

/**
 * 某月龄的身高或体重标准值：上限、下限与标准值。
 */
public class StandardHWEntity implements Serializable {

    private float maxValue;
    private float minValue;
    private float standardValue;

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public float getMinValue() {
        return minValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public float getStandardValue() {
        return standardValue;
    }

    public void setStandardValue(float standardValue) {
        this.standardValue = standardValue;
    }
}
