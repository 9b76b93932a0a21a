/*
 * Serializable record for one dream that can be converted: owning child id, dream id, category id,
 * title, description, wish image file id, price and creation time. Each field has a plain setter
 * and getter with no validation.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class ConvertibleDreamsEntity implements Serializable{

    private int childrenId;
    private long createTime;
    private String description;
    private String wishImgFileId;
    private int dreamId;
    /**
     * priceValue is an int kept as given; this class does not compare it with any gold total.
     */
    private int priceValue;
    private String title;
    /**
     * Shares its name and int type with the field in DreamCategoryListEntity, but nothing in this
     * class resolves it to a category.
     */
    private int dreamCategoryId;

    public void setChildrenId(int childrenId) {
        this.childrenId = childrenId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setWishImgFileId(String wishImgFileId) {
        this.wishImgFileId = wishImgFileId;
    }

    public void setDreamId(int dreamId) {
        this.dreamId = dreamId;
    }

    public void setPriceValue(int priceValue) {
        this.priceValue = priceValue;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDreamCategoryId(int dreamCategoryId) {
        this.dreamCategoryId = dreamCategoryId;
    }

    public int getChildrenId() {
        return childrenId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public String getWishImgFileId() {
        return wishImgFileId;
    }

    public int getDreamId() {
        return dreamId;
    }

    public int getPriceValue() {
        return priceValue;
    }

    public String getTitle() {
        return title;
    }

    public int getDreamCategoryId() {
        return dreamCategoryId;
    }
}
