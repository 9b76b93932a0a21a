/*
 * Serializable record for one dream category: id, name, color, file id and creation time, each
 * behind a plain setter and getter.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class DreamCategoryListEntity implements Serializable{
    /**
     * color is a raw string; nothing here parses or checks its format, so any value is stored and
     * returned unchanged.
     */
    private String color;
    private long createTime;
    private int dreamCategoryId;
    private String fileId;
    private String name;

    public void setColor(String color) {
        this.color = color;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDreamCategoryId(int dreamCategoryId) {
        this.dreamCategoryId = dreamCategoryId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDreamCategoryId() {
        return dreamCategoryId;
    }

    public String getFileId() {
        return fileId;
    }

    public String getName() {
        return name;
    }
}
