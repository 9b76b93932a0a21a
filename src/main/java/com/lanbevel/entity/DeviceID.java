/*
 * Serializable holder for a single device id string, null until set.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class DeviceID implements Serializable{

    private String equip_uuid;

    public String getEquip_uuid() {
        return equip_uuid;
    }

    public void setEquip_uuid(String equip_uuid) {
        this.equip_uuid = equip_uuid;
    }
}
