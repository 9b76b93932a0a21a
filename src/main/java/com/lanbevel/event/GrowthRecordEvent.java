/*
 * Immutable event carrying the clicked row index, which only the constructor sets.
 */
package com.lanbevel.event;

/**
 * 成长记录列表中点击的行。
 */
public class GrowthRecordEvent {

    private int postion;

    public GrowthRecordEvent(int postion) {
        this.postion = postion;
    }

    public int getPostion() {
        return postion;
    }
}
