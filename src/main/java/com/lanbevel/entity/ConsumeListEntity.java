/*
 * Serializable record for one consumption entry: child id, its own id, a dream id, a title, an int
 * value and a time. Each field is set and read through a plain accessor with no checks.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class ConsumeListEntity implements Serializable{
    private int childrenId;
    private int consumeId;
    /**
     * consumeTime is a String here, unlike the long createTime fields elsewhere, so callers handle
     * its format themselves.
     */
    private String consumeTime;
    private int dreamId;
    private String title;
    private int value;

    public void setChildrenId(int childrenId) {
        this.childrenId = childrenId;
    }

    public void setConsumeId(int consumeId) {
        this.consumeId = consumeId;
    }

    public void setConsumeTime(String consumeTime) {
        this.consumeTime = consumeTime;
    }

    public void setDreamId(int dreamId) {
        this.dreamId = dreamId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getChildrenId() {
        return childrenId;
    }

    public int getConsumeId() {
        return consumeId;
    }

    public String getConsumeTime() {
        return consumeTime;
    }

    public int getDreamId() {
        return dreamId;
    }

    public String getTitle() {
        return title;
    }

    public int getValue() {
        return value;
    }
}
