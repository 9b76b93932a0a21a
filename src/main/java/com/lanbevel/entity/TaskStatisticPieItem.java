/*
 * One pie entry made of four ints: examId, category, totalCount and percent, each stored and
 * returned unchanged.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class TaskStatisticPieItem implements Serializable {
    private int examId ;
    private int category ;
    private int totalCount ;
    /**
     * percent is stored as given and is not computed from totalCount here; as an int it holds
     * whole numbers only, so 33.3 must become 33 before setPercent.
     */
    private int percent ;

    public void setExamId(int examId) {
        this.examId = examId;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getExamId() {
        return examId;
    }

    public int getCategory() {
        return category;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getPercent() {
        return percent;
    }
}
