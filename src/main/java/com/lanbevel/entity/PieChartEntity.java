/*
 * Pairs a chart title with MPAndroidChart PieData; unlike the other entities it is not
 * Serializable, so it cannot be put into a Bundle as it is.
 */
package com.lanbevel.entity;

import com.github.mikephil.charting.data.PieData;

/**
 * 统计页的一张饼图：标题与数据。
 */
public class PieChartEntity {

    private String title;
    private PieData pieData;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public PieData getPieData() {
        return pieData;
    }

    public void setPieData(PieData pieData) {
        this.pieData = pieData;
    }
}
