/*
 * Holds only the looked-up id, as a long of the same width as CityDataEvent.areaId, so it can be
 * passed on without conversion.
 */
package com.lanbevel.entity;

import java.io.Serializable;

/**
 * 按地区名查到的地区 id。
 */
public class NewCityInfo implements Serializable {

    private long areaId;

    public long getAreaId() {
        return areaId;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }
}
