/*
 * Write-only serializable bean: it has setters but no getters, so content and point are filled in
 * to be sent and are not read back.
 */
package com.lanbevel.entity;

import java.io.Serializable;

/**
 * 手动添加的梦想：内容与所需成长币。
 */
public class DreamSquare implements Serializable {

    private String content;
    private int point;

    public void setContent(String content) {
        this.content = content;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
