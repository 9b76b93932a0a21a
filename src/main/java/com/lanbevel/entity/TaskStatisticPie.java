/*
 * Same shape as TaskStatisticBar with pie types: an examList of TaskStatisticPieTitleItem and a
 * chart that is a list of lists of TaskStatisticPieItem.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

public class TaskStatisticPie implements Serializable {

    private List<TaskStatisticPieTitleItem> examList ;
    /**
     * The inner lists are independent, and nothing here checks their count against examList's
     * size.
     */
    private List<List<TaskStatisticPieItem>> chart ;

    public List<TaskStatisticPieTitleItem> getExamList() {
        return examList;
    }

    public void setExamList(List<TaskStatisticPieTitleItem> examList) {
        this.examList = examList;
    }

    public List<List<TaskStatisticPieItem>> getChart() {
        return chart;
    }

    public void setChart(List<List<TaskStatisticPieItem>> chart) {
        this.chart = chart;
    }
}
