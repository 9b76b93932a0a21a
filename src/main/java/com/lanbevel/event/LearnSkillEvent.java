/*
 * Immutable event carrying the clicked row index, which only the constructor sets.
 */
package com.lanbevel.event;

/**
 * 学本事列表中点击的行。
 */
public class LearnSkillEvent {

    private int postion;

    public LearnSkillEvent(int postion) {
        this.postion = postion;
    }

    public int getPostion() {
        return postion;
    }
}
