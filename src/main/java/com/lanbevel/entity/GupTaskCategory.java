/*
 * Serializable bean wrapping one category's GupTaskItem list; the list reference is stored and
 * returned without a copy.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 成长任务的一个大分类及其任务。
 */
public class GupTaskCategory implements Serializable {

    private List<GupTaskItem> tasks;

    public List<GupTaskItem> getTasks() {
        return tasks;
    }

    public void setTasks(List<GupTaskItem> tasks) {
        this.tasks = tasks;
    }
}
