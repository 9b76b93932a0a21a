/*
 * Serializable bean for one point on the overall statistics line: monthDay is already formatted as
 * axis text and examCount is the int value plotted for it.
 */
package com.lanbevel.entity;

import java.io.Serializable;

/**
 * 总统计折线的一个点：月日与考核次数。
 */
public class TotalLineStaticItem implements Serializable {

    private String monthDay;
    private int examCount;

    public String getMonthDay() {
        return monthDay;
    }

    public void setMonthDay(String monthDay) {
        this.monthDay = monthDay;
    }

    public int getExamCount() {
        return examCount;
    }

    public void setExamCount(int examCount) {
        this.examCount = examCount;
    }
}
