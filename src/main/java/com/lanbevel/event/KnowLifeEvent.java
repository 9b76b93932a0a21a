/*
 * Immutable event carrying the clicked row index, which only the constructor sets.
 */
package com.lanbevel.event;

/**
 * 懂生活列表中点击的行。
 */
public class KnowLifeEvent {

    private int postion;

    public KnowLifeEvent(int postion) {
        this.postion = postion;
    }

    public int getPostion() {
        return postion;
    }
}
