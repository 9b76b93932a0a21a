/*
 * Wraps one int gPos, which the only constructor sets and nothing range-checks.
 */
package com.lanbevel.event;

public class TaskItemAddEvent {

    private int gPos; //目标分类的小分类

    public int getgPos() {
        return gPos;
    }

    public void setgPos(int gPos) {
        this.gPos = gPos;
    }

    public TaskItemAddEvent(int gPos) {
        this.gPos = gPos;
    }
}
