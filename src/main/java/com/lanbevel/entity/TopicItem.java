/*
 * Carries one topic entry as a Serializable bean with five pass-through setters and getters. The
 * three String fields start null and subjectId and createTime start at 0 until set. TopicList
 * gathers these entries in its subjectList, and createTime is a long that must not be narrowed to
 * int.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class TopicItem implements Serializable {

    private String headImgFileId;
    private long createTime;
    private String description;
    private String title;
    private int subjectId;

    public void setHeadImgFileId(String headImgFileId) {
        this.headImgFileId = headImgFileId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getHeadImgFileId() {
        return headImgFileId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public int getSubjectId() {
        return subjectId;
    }
}
