/*
 * Wraps one list of TotalLineStaticItem values. The setter stores the given list itself, and the
 * getter returns that same reference, or null before any set.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

public class TotalLineStatic implements Serializable {

    private List<TotalLineStaticItem> chartList;

    public List<TotalLineStaticItem> getChartList() {
        return chartList;
    }

    public void setChartList(List<TotalLineStaticItem> chartList) {
        this.chartList = chartList;
    }
}
