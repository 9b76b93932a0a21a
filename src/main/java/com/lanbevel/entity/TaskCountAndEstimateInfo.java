/*
 * Carries two ints, taskCount and estimate, which are stored and read back unchanged; both read 0
 * until their setters run.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class TaskCountAndEstimateInfo implements Serializable{
    private int taskCount;
    private int estimate;

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public void setEstimate(int estimate) {
        this.estimate = estimate;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public int getEstimate() {
        return estimate;
    }
}
