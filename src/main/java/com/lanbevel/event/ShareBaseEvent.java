/*
 * Write-only event: type can be set but not read, so receivers act on the event class alone.
 */
package com.lanbevel.event;

/**
 * 分享弹窗的事件：关闭时 type 为 2。
 */
public class ShareBaseEvent {

    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
