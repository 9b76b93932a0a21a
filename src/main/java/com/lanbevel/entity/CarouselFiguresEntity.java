/*
 * Serializable record for one carousel entry: title, header image file id, click count, show
 * status, creation time, its own id and three target fields. Each field has a plain setter and
 * getter that store and return the value with no checks.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class CarouselFiguresEntity implements Serializable{
    /**
     * clickNumber is an int that this class only stores; nothing here increments it.
     */
    private int clickNumber;
    private long createTime;
    private String headImgFileId;
    private int showStatus;
    private int squareCarouselId;
    private String targetSearchKeywords;
    private int targetSourceId;
    /**
     * targetType, targetSourceId and targetSearchKeywords are independent fields; nothing here
     * requires either of the other two to be filled for a given targetType, and unset ones stay 0
     * or null.
     */
    private int targetType;
    private String title;

    public void setClickNumber(int clickNumber) {
        this.clickNumber = clickNumber;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setHeadImgFileId(String headImgFileId) {
        this.headImgFileId = headImgFileId;
    }

    public void setShowStatus(int showStatus) {
        this.showStatus = showStatus;
    }

    public void setSquareCarouselId(int squareCarouselId) {
        this.squareCarouselId = squareCarouselId;
    }

    public void setTargetSearchKeywords(String targetSearchKeywords) {
        this.targetSearchKeywords = targetSearchKeywords;
    }

    public void setTargetSourceId(int targetSourceId) {
        this.targetSourceId = targetSourceId;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getClickNumber() {
        return clickNumber;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getHeadImgFileId() {
        return headImgFileId;
    }

    public int getShowStatus() {
        return showStatus;
    }

    public int getSquareCarouselId() {
        return squareCarouselId;
    }

    public String getTargetSearchKeywords() {
        return targetSearchKeywords;
    }

    public int getTargetSourceId() {
        return targetSourceId;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTitle() {
        return title;
    }
}
