/*
 * Mutable event; tag defaults to 0, so if it is never set it reads as the take-photo choice.
 */
package com.lanbevel.event;

/**
 * 选图弹窗的结果：tag 0 拍照，1 从相册选取。各页面用子类区分。
 */
public class PicSelectBaseEvent {

    private int tag;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
