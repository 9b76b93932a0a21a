/*
 * Serializable bean with one int status from submitting an assessment; the default 0 is not the
 * completed value.
 */
package com.lanbevel.entity;

import java.io.Serializable;

/**
 * 考核提交结果，status 为 2 时任务完成。
 */
public class TaskSubmitEntity implements Serializable {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
