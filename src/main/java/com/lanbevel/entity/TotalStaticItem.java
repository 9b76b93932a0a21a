/*
 * Holds one statistic row as three plain ints: category, totalCount and percent. Because percent
 * is an int, any fraction was already dropped by whoever set it, and nothing here computes it or
 * checks it against totalCount.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class TotalStaticItem implements Serializable {

    private int category;
    private int totalCount;
    private int percent;

    public void setCategory(int category) {
        this.category = category;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setPercent(int percent) {
        this.percent = percent;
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
