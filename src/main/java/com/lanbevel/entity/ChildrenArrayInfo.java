/*
 * Serializable bean for one child's profile; every accessor only reads or writes its field, with
 * no checks or conversion.
 */
package com.lanbevel.entity;

import java.io.Serializable;

/**
 * 孩子信息。birthday 为生日毫秒数，isInit 为 1 表示已完成初始化，growthGold 为成长币。
 */
public class ChildrenArrayInfo implements Serializable {

    private int childrenId;
    private String babyName;
    /**
     * Sex is kept as text here, while LeadStepOne holds it as an int (1 male, 2 female), so moving
     * a value between them needs a conversion.
     */
    private String sex;
    private long birthday;
    private int ageId;
    /**
     * An int flag rather than a boolean: the value 1 marks the child as initialised, and the
     * default when unset is 0.
     */
    private int isInit;
    /**
     * A long, wider than the int id in ProvinceInfo.ProvinceListInfo, so a province id always fits
     * here but a long id cannot be narrowed back without a cast.
     */
    private long areaId;
    private String province;
    private String city;
    private String headimgFileId;
    private long growthGold;

    public int getChildrenId() {
        return childrenId;
    }

    public void setChildrenId(int childrenId) {
        this.childrenId = childrenId;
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

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getAgeId() {
        return ageId;
    }

    public void setAgeId(int ageId) {
        this.ageId = ageId;
    }

    public int getIsInit() {
        return isInit;
    }

    public void setIsInit(int isInit) {
        this.isInit = isInit;
    }

    public long getAreaId() {
        return areaId;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getHeadimgFileId() {
        return headimgFileId;
    }

    public void setHeadimgFileId(String headimgFileId) {
        this.headimgFileId = headimgFileId;
    }

    public long getGrowthGold() {
        return growthGold;
    }

    public void setGrowthGold(long growthGold) {
        this.growthGold = growthGold;
    }
}
