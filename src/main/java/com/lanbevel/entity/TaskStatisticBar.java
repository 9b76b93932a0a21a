/*
 * Bar-chart payload pairing a flat examList of TaskStatisticBarTitleItem with chart, which is a
 * list of lists of TaskStatisticBarItem.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

public class TaskStatisticBar implements Serializable {
    private List<TaskStatisticBarTitleItem> examList ;
    /**
     * chart is nested one level; nothing here ties the number or length of the inner lists to
     * examList's size.
     */
    private List<List<TaskStatisticBarItem>> chart ;

    public List<TaskStatisticBarTitleItem> getExamList() {
        return examList;
    }

    public void setExamList(List<TaskStatisticBarTitleItem> examList) {
        this.examList = examList;
    }

    public List<List<TaskStatisticBarItem>> getChart() {
        return chart;
    }

    public void setChart(List<List<TaskStatisticBarItem>> chart) {
        this.chart = chart;
    }
}
