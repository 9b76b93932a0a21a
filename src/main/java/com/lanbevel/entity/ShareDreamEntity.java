/*
 * Serializable bean with five fields and their setters and getters. Each value is stored and
 * returned as given, with no checks.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class ShareDreamEntity implements Serializable{
    private String categoryName;
    /**
     * The field is named getCount, so its accessors are getGetCount and setGetCount;
     * JavaBeans-style mappers derive the property name getCount from these accessor names.
     */
    private int getCount;
    /**
     * The id is a long, unlike the int count, so it may hold values beyond int range.
     */
    private long shareDreamId;
    private String title;
    private String wishImgFileId;

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setGetCount(int getCount) {
        this.getCount = getCount;
    }

    public void setShareDreamId(long shareDreamId) {
        this.shareDreamId = shareDreamId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWishImgFileId(String wishImgFileId) {
        this.wishImgFileId = wishImgFileId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getGetCount() {
        return getCount;
    }

    public long getShareDreamId() {
        return shareDreamId;
    }

    public String getTitle() {
        return title;
    }

    public String getWishImgFileId() {
        return wishImgFileId;
    }
}
