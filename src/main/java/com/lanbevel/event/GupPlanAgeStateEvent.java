/*
 * Only ageId has a getter; ageName is stored by the constructor but receivers cannot read it.
 */
package com.lanbevel.event;

/**
 * 成长计划选中的年龄段。
 */
public class GupPlanAgeStateEvent {

    private int ageId;
    private String ageName;

    public GupPlanAgeStateEvent(int ageId, String ageName) {
        this.ageId = ageId;
        this.ageName = ageName;
    }

    public int getAgeId() {
        return ageId;
    }
}
