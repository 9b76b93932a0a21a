/*
 * Serializable bean holding the list of provinces, each a nested ProvinceListInfo that pairs a
 * display name with an area id.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 省份列表。
 */
public class ProvinceInfo implements Serializable {

    private List<ProvinceListInfo> provinceList;

    public List<ProvinceListInfo> getProvinceList() {
        return provinceList;
    }

    public void setProvinceList(List<ProvinceListInfo> provinceList) {
        this.provinceList = provinceList;
    }

    /**
     * 一个省份：名称与地区 id。
     */
    public static class ProvinceListInfo implements Serializable {

        private String name;
        /**
         * An int id, narrower than the long ids in CityInfo, ChildrenArrayInfo and CityDataEvent;
         * passing it to those widens automatically, but storing a long here needs a cast and can
         * overflow.
         */
        private int areaId;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getAreaId() {
            return areaId;
        }

        public void setAreaId(int areaId) {
            this.areaId = areaId;
        }
    }
}
