/*
 * Wraps a single list of TaskCalendarItem entries under records; the list reads null until
 * setRecords is called.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

/**
 * File descripition:   小目标日历
 */
public class TaskCalendar implements Serializable {
    private List<TaskCalendarItem> records;

    public List<TaskCalendarItem> getRecords() {
        return records;
    }

    public void setRecords(List<TaskCalendarItem> records) {
        this.records = records;
    }
}
