/*
 * Immutable event; the two ids identify the choice, while name is text for display only.
 */
package com.lanbevel.event;

/**
 * 新建任务选中的分类：子类 id、“父类/子类”文字与父类 id。
 */
public class TaskTypeEvent {

    private int categoryId;
    private String name;
    private int parentId;

    public TaskTypeEvent(int categoryId, String name, int parentId) {
        this.categoryId = categoryId;
        this.name = name;
        this.parentId = parentId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }
}
