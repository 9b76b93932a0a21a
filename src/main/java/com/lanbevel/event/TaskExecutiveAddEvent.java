/*
 * Carries two ints, and the constructor takes gPos first and clazz second. GrowupTaskEvent uses
 * the opposite clazz-first order, so check the argument order at each call.
 */
package com.lanbevel.event;

public class TaskExecutiveAddEvent {

    private int gPos; //目标分类的小分类
    private int clazz;//目标分类的大分类

    public int getgPos() {
        return gPos;
    }

    public void setgPos(int gPos) {
        this.gPos = gPos;
    }

    public int getClazz() {
        return clazz;
    }

    public void setClazz(int clazz) {
        this.clazz = clazz;
    }

    public TaskExecutiveAddEvent(int gPos, int clazz) {
        this.gPos = gPos;
        this.clazz = clazz;
    }
}
