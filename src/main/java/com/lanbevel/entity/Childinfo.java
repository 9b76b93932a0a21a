/*
 * Serializable profile of one child: ids, head image file id, name, sex, birthday, a gold count
 * and an init flag, each behind a plain getter and setter.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class Childinfo implements Serializable {

    private int childrenId;
    private int areaId;
    private String headimgFileId;
    private String babyName;
    /**
     * sex and birthday are kept as raw strings; nothing here parses or validates them, so any
     * format passes through unchanged.
     */
    private String sex;
    private String birthday;
    /**
     * Its accessors keep the underscore, getGrowth_gold and setGrowth_gold, matching the field
     * name.
     */
    private int growth_gold;
    /**
     * isInit is an int, not a boolean, so any int value is stored as given.
     */
    private int isInit;

    public int getChildrenId() {
        return childrenId;
    }

    public void setChildrenId(int childrenId) {
        this.childrenId = childrenId;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getHeadimgFileId() {
        return headimgFileId;
    }

    public void setHeadimgFileId(String headimgFileId) {
        this.headimgFileId = headimgFileId;
    }

    public String getBabyName() {
        return babyName;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getGrowth_gold() {
        return growth_gold;
    }

    public void setGrowth_gold(int growth_gold) {
        this.growth_gold = growth_gold;
    }

    public int getIsInit() {
        return isInit;
    }

    public void setIsInit(int isInit) {
        this.isInit = isInit;
    }
}
