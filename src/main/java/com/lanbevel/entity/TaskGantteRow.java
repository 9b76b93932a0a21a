/*
 * Serializable bean for one Gantt row, holding one TaskAttribute per day column in the order
 * given.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 甘特图的一行：每天一格。
 */
public class TaskGantteRow implements Serializable {

    private List<TaskAttribute> days;

    public List<TaskAttribute> getDays() {
        return days;
    }

    public void setDays(List<TaskAttribute> days) {
        this.days = days;
    }
}
