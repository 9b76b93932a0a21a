/*
 * Carries clazz and postion as ints. The constructor takes clazz first, which is the reverse of
 * the field declaration order, so arguments must follow the constructor's order.
 */
package com.lanbevel.event;

public class GrowupTaskEvent {

    private int postion;
    private int clazz;

    public int getClazz() {
        return clazz;
    }

    public void setClazz(int clazz) {
        this.clazz = clazz;
    }

    public int getPostion() {
        return postion;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public GrowupTaskEvent(int clazz,int postion) {
        this.postion = postion;
        this.clazz = clazz;
    }
}
