/*
 * Carries an isFresh flag and an int type. Both constructors assign isFresh, so its false
 * initializer is always overwritten. The one-argument form leaves type at 0, the same as an
 * explicit 0.
 */
package com.lanbevel.event;

public class TaskAddDownEvent {

    private boolean isFresh = false;
    private int type;

    public TaskAddDownEvent(boolean isFresh) {
        this.isFresh = isFresh;
    }

    public TaskAddDownEvent(boolean isFresh, int type) {
        this.isFresh = isFresh;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isFresh() {
        return isFresh;
    }

    public void setIsFresh(boolean isFresh) {
        this.isFresh = isFresh;
    }
}
