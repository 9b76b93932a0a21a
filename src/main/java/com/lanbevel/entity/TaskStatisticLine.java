/*
 * Wraps one list of TaskStatisticLineItem under avgList, which reads null until set and is
 * returned as stored.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

public class TaskStatisticLine implements Serializable {
    private List<TaskStatisticLineItem> avgList ;

    public List<TaskStatisticLineItem> getAvgList() {
        return avgList;
    }

    public void setAvgList(List<TaskStatisticLineItem> avgList) {
        this.avgList = avgList;
    }
}
