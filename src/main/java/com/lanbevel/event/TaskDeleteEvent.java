/*
 * Holds three int indices that the only constructor takes together in the order gClazz, gPos,
 * cPos, with pass-through accessors for each. Nothing checks their ranges, so negative or
 * out-of-range values are stored exactly as given.
 */
package com.lanbevel.event;

public class TaskDeleteEvent {

    private int gClazz;//目标分类的大分类
    private int gPos; //目标分类的小分类

    private int cPos;//子项index

    public int getgClazz() {
        return gClazz;
    }

    public void setgClazz(int gClazz) {
        this.gClazz = gClazz;
    }

    public int getgPos() {
        return gPos;
    }

    public void setgPos(int gPos) {
        this.gPos = gPos;
    }

    public int getcPos() {
        return cPos;
    }

    public void setcPos(int cPos) {
        this.cPos = cPos;
    }

    public TaskDeleteEvent(int gClazz, int gPos, int cPos) {
        this.gClazz = gClazz;
        this.gPos = gPos;
        this.cPos = cPos;
    }
}
