/*
 * Immutable event with a single int tag, fixed at construction.
 */
package com.lanbevel.event;

/**
 * 进入梦想页：tag 1 我的梦想，2 成长币。
 */
public class CheckDreamEvent {

    private int tag;

    public CheckDreamEvent(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }
}
