/*
 * Serializable bean for one header cell of the Gantt chart; its values are preformatted text and
 * flags, so the view only displays them.
 */
package com.lanbevel.entity;

import java.io.Serializable;

/**
 * 甘特图表头的一天：月日文字，是否显示年份，年份，是否今天。
 */
public class Dayinfo implements Serializable {

    private String monthDay;
    /**
     * The year flag and the year text are separate fields, so every cell can carry the year while
     * only cells with the flag set show it.
     */
    private boolean showYear;
    private String year;
    private boolean currentDay;

    public String getMonthDay() {
        return monthDay;
    }

    public void setMonthDay(String monthDay) {
        this.monthDay = monthDay;
    }

    public boolean isShowYear() {
        return showYear;
    }

    public void setShowYear(boolean showYear) {
        this.showYear = showYear;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(boolean currentDay) {
        this.currentDay = currentDay;
    }
}
