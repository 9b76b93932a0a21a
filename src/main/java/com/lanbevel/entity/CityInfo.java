/*
 * Serializable bean holding a list of cities, each a nested CityListInfo that pairs a display name
 * with an area id.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 城市列表。
 */
public class CityInfo implements Serializable {

    private List<CityListInfo> cityList;

    public List<CityListInfo> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityListInfo> cityList) {
        this.cityList = cityList;
    }

    /**
     * 一个城市：名称与地区 id。
     */
    public static class CityListInfo implements Serializable {

        private String name;
        /**
         * A long id, the same width as CityDataEvent and NewCityInfo use, but wider than the int
         * id in ProvinceInfo.
         */
        private long areaId;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getAreaId() {
            return areaId;
        }

        public void setAreaId(long areaId) {
            this.areaId = areaId;
        }
    }
}
