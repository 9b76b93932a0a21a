/*
 * Serializable bean for the user's task list with a progress pair; current over total gives the
 * completion ratio, for example 3 of 5 is 60%, and a total of 0 must be checked before dividing.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 我的任务：完成进度 current/total 与任务列表。
 */
public class MyTaskList implements Serializable {

    private int current;
    private int total;
    private List<MyTaskItem> tasks;

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<MyTaskItem> getTasks() {
        return tasks;
    }

    public void setTasks(List<MyTaskItem> tasks) {
        this.tasks = tasks;
    }
}
