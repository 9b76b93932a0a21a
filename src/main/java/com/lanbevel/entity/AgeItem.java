/*
 * Serializable value holder for one age entry: a name, an id, a creation timestamp and a begin/end
 * pair of day counts, each exposed through a plain setter and getter.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class AgeItem implements Serializable {
    private long createTime;
    /**
     * Nothing here checks that beginDays is at most endDays; any two ints are kept as given.
     */
    private int beginDays;
    private String ageName;
    private int ageId;
    private int endDays;

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setBeginDays(int beginDays) {
        this.beginDays = beginDays;
    }

    public void setAgeName(String ageName) {
        this.ageName = ageName;
    }

    public void setAgeId(int ageId) {
        this.ageId = ageId;
    }

    public void setEndDays(int endDays) {
        this.endDays = endDays;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getBeginDays() {
        return beginDays;
    }

    public String getAgeName() {
        return ageName;
    }

    public int getAgeId() {
        return ageId;
    }

    public int getEndDays() {
        return endDays;
    }
}
