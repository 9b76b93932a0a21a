/*
 * Serializable wrapper for a chart, held as one list of ChildHWItem points that is null until set.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

public class ChildHW implements Serializable {


    private List<ChildHWItem> chart;

    public List<ChildHWItem> getChart() {
        return chart;
    }

    public void setChart(List<ChildHWItem> chart) {
        this.chart = chart;
    }
}
