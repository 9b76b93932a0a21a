/*
 * Wraps one list of AgeItem values, stored and returned by reference and null until setAgeList
 * runs.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

public class TotalAgeList implements Serializable {

    private List<AgeItem> ageList;

    public List<AgeItem> getAgeList() {
        return ageList;
    }

    public void setAgeList(List<AgeItem> ageList) {
        this.ageList = ageList;
    }
}
