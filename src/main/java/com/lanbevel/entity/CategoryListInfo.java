/*
 * Serializable holder for two category lists, one of BaseCategorysEntity and one of
 * CategorysEntity; the two element types share a field layout but are separate classes, so the
 * lists are not interchangeable.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

public class CategoryListInfo implements Serializable{

    private List<BaseCategorysEntity> baseCategorys;
    private List<CategorysEntity> categorys;

    public void setBaseCategorys(List<BaseCategorysEntity> baseCategorys) {
        this.baseCategorys = baseCategorys;
    }

    public void setCategorys(List<CategorysEntity> categorys) {
        this.categorys = categorys;
    }

    public List<BaseCategorysEntity> getBaseCategorys() {
        return baseCategorys;
    }

    public List<CategorysEntity> getCategorys() {
        return categorys;
    }
}
