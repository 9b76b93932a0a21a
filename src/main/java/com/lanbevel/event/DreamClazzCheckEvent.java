/*
 * Immutable event holding one int tag, which only the constructor sets.
 */
package com.lanbevel.event;

/**
 * 梦想页切换子页：tag 1 我的梦想，2 成长币。
 */
public class DreamClazzCheckEvent {

    private int tag;

    public DreamClazzCheckEvent(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }
}
