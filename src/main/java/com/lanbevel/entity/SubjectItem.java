/*
 * Serializable bean with twelve fields, paired setters and getters, and a toString that prints
 * every field. Accessors store and return values unchanged, with no range or null checks. Int
 * fields read 0 and String fields read null until they are set, and toString shows those defaults
 * as they are.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class SubjectItem implements Serializable {
    private int contentId;
    private int type;
    private String content;
    private int targetId;
    private String targetName;
    private int sort;
    private int taskId;
    private int taskStatus;
    private String taskName;
    private int joinCount;
    private int superCategoryId;
    private String ageName;

    /**
     * Setters overwrite the field without validation, so any allowed values for type, sort or
     * taskStatus must be enforced by callers.
     */
    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }
    public int getContentId() {
        return contentId;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public int getTargetId() {
        return targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public int getSort() {
        return sort;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public String getTaskName() {
        return taskName;
    }

    public int getJoinCount() {
        return joinCount;
    }

    /**
     * The superCategoryId and ageName accessors come after the other getters but follow the same
     * plain store-and-return pattern.
     */
    public int getSuperCategoryId() {
        return superCategoryId;
    }

    public void setSuperCategoryId(int superCategoryId) {
        this.superCategoryId = superCategoryId;
    }

    public String getAgeName() {
        return ageName;
    }

    public void setAgeName(String ageName) {
        this.ageName = ageName;
    }

    @Override
    public String toString() {
        // Builds a one-line dump such as SubjectItem{contentId=1, type=2, content='x', ...};
        // String fields are wrapped in single quotes, so an unset content prints as
        // content='null'.
        return "SubjectItem{" +
                "contentId=" + contentId +
                ", type=" + type +
                ", content='" + content + '\'' +
                ", targetId=" + targetId +
                ", targetName='" + targetName + '\'' +
                ", sort=" + sort +
                ", taskId=" + taskId +
                ", taskStatus=" + taskStatus +
                ", taskName='" + taskName + '\'' +
                ", joinCount=" + joinCount +
                ", superCategoryId=" + superCategoryId +
                ", ageName='" + ageName + '\'' +
                '}';
    }
}
