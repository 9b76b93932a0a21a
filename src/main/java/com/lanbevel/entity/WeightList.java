/*
 * Pairs allCount with a list of WeightHeightItem records, set separately. Nothing here keeps
 * allCount equal to the list size, and the list is shared by reference, not copied.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

public class WeightList implements Serializable {

    private int allCount;
    private List<WeightHeightItem> weightList;

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public List<WeightHeightItem> getWeightList() {
        return weightList;
    }

    public void setWeightList(List<WeightHeightItem> weightList) {
        this.weightList = weightList;
    }
}
