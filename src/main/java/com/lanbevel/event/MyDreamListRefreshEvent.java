/*
 * Wraps one boolean, which the only constructor sets and isReFresh reads. With no no-argument
 * constructor, every instance starts with an explicit value.
 */
package com.lanbevel.event;

public class MyDreamListRefreshEvent {

    private boolean isReFresh;

    public boolean isReFresh() {
        return isReFresh;
    }

    public void setIsReFresh(boolean isReFresh) {
        this.isReFresh = isReFresh;
    }

    public MyDreamListRefreshEvent(boolean isReFresh) {
        this.isReFresh = isReFresh;
    }
}
