/*
 * Serializable record for one dream in a list: id, title, description, price, wish image file id
 * and category name, each with a plain getter and setter.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class DreamListEntity implements Serializable{
    /**
     * The category appears here only as a name string; this class has no numeric category id
     * field.
     */
    private String categoryName;
    private int dreamId;
    /**
     * priceValue is an int stored as given, with no range check.
     */
    private int priceValue;
    private String title;
    private String wishImgFileId;
    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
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

    public void setWishImgFileId(String wishImgFileId) {
        this.wishImgFileId = wishImgFileId;
    }

    public String getCategoryName() {
        return categoryName;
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

    public String getWishImgFileId() {
        return wishImgFileId;
    }
}
