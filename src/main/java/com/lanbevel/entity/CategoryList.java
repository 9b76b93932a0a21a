/*
 * Serializable wrapper holding one list of CategoryItem, stored and returned as the same
 * reference, null until set.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

public class CategoryList implements Serializable{

    private List<CategoryItem> categorys;


    public List<CategoryItem> getCategorys() {
        return categorys;
    }

    public void setCategorys(List<CategoryItem> categorys) {
        this.categorys = categorys;
    }

}
