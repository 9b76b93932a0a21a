/*
 * The constructor sets both fields but they have no getters, so receivers react only to the
 * arrival of the event.
 */
package com.lanbevel.event;

/**
 * 宝贝资料修改后通知个人中心重新获取孩子信息。
 */
public class MycenterEvent {

    private String babyName;
    private long birthday;

    public MycenterEvent(String babyName, long birthday) {
        this.babyName = babyName;
        this.birthday = birthday;
    }
}
