/*
 * Has a getter but no setter, so date can be set only by field-level binding such as reflection.
 */
package com.lanbevel.entity;

import java.io.Serializable;

/**
 * 成长记录，按 date 排序（见 DateComparator）。
 */
public class GrowthRecordEntity implements Serializable {

    private String date;

    public String getDate() {
        return date;
    }
}
