/*
 * Immutable event carrying the clicked row index, which only the constructor sets.
 */
package com.lanbevel.event;

/**
 * 好习惯列表中点击的行。
 */
public class GoodHabitsEvent {

    private int postion;

    public GoodHabitsEvent(int postion) {
        this.postion = postion;
    }

    public int getPostion() {
        return postion;
    }
}
