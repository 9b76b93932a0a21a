/*
 * Serializable wrapper, so a whole list of TaskPlan rows can be stored and restored as one cached
 * object.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 缓存的计划列表。
 */
public class TaskPlanList implements Serializable {

    private List<TaskPlan> planList;

    public List<TaskPlan> getPlanList() {
        return planList;
    }

    public void setPlanList(List<TaskPlan> planList) {
        this.planList = planList;
    }
}
