/*
 * Wraps a list of TaskEntity values supplied at construction; there is no no-argument constructor.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

public class TaskCreateDataInfo implements Serializable {
    private List<TaskEntity> taskData;

    /**
     * The list reference is stored as passed, so later changes to that list show through
     * getTaskData.
     */
    public TaskCreateDataInfo(List<TaskEntity> taskData) {
        this.taskData = taskData;
    }

    public List<TaskEntity> getTaskData() {
        return taskData;
    }

    public void setTaskData(List<TaskEntity> taskData) {
        this.taskData = taskData;
    }

}
