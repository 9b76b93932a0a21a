/*
 * Serializable wrapper holding one list of DreamCategoryListEntity; the reference is stored and
 * returned as given and is null until set.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

public class DreamCategoryListInfo implements Serializable{

    private List<DreamCategoryListEntity> dreamCategoryList;

    public void setDreamCategoryList(List<DreamCategoryListEntity> dreamCategoryList) {
        this.dreamCategoryList = dreamCategoryList;
    }

    public List<DreamCategoryListEntity> getDreamCategoryList() {
        return dreamCategoryList;
    }
}
