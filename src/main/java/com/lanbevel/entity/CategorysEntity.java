/*
 * Serializable record for one category entry with id, parent id, name, file id and creation time,
 * each behind a plain setter and getter. Its fields match BaseCategorysEntity one for one, yet the
 * types are distinct, so values must be copied field by field to move between them.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class CategorysEntity implements Serializable{
    private String categoryFileId;
    private int categoryId;
    private long createTime;
    private String name;
    private int parentCategoryId;

    public void setCategoryFileId(String categoryFileId) {
        this.categoryFileId = categoryFileId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentCategoryId(int parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public String getCategoryFileId() {
        return categoryFileId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getName() {
        return name;
    }

    public int getParentCategoryId() {
        return parentCategoryId;
    }
}
