/*
 * Serializable snapshot of a child's day: a gold total plus lists of today's tasks and convertible
 * dreams, each stored and returned as given.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

public class ChildDayInfo implements Serializable {

    /**
     * Set directly rather than summed from todayTasks, so it holds whatever value the setter last
     * received.
     */
    private int todayGoldTotal;
    private List<TodayTasksEntity> todayTasks;
    private List<ConvertibleDreamsEntity> convertibleDreams;

    public void setTodayGoldTotal(int todayGoldTotal) {
        this.todayGoldTotal = todayGoldTotal;
    }

    public void setTodayTasks(List<TodayTasksEntity> todayTasks) {
        this.todayTasks = todayTasks;
    }

    public void setConvertibleDreams(List<ConvertibleDreamsEntity> convertibleDreams) {
        this.convertibleDreams = convertibleDreams;
    }

    public int getTodayGoldTotal() {
        return todayGoldTotal;
    }

    public List<TodayTasksEntity> getTodayTasks() {
        return todayTasks;
    }

    public List<ConvertibleDreamsEntity> getConvertibleDreams() {
        return convertibleDreams;
    }
}
