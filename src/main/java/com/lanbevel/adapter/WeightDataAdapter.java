/*
 * Reuses HeightDataAdapter for weight entries, passing "kg" as the unit string.
 */
package com.lanbevel.adapter;

import com.lanbevel.entity.WeightHeightItem;

import java.util.List;

/**
 * 体重数据列表adapter：同身高列表，数值以kg为单位
 */
public class WeightDataAdapter extends HeightDataAdapter {

    public WeightDataAdapter(List<WeightHeightItem> listWeight) {
        super(listWeight, "kg");
    }
}
