/*
 * Mutable event filled through setters; isRefresh has a setter but no getter, so receivers can
 * read only areaId and place.
 */
package com.lanbevel.event;

/**
 * 选中的城市：地区 id，以及显示用的“省　市”文字或是否刷新的标记。
 */
public class CityDataEvent {

    private long areaId;
    private String place;
    private boolean isRefresh;

    public long getAreaId() {
        return areaId;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setIsRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }
}
