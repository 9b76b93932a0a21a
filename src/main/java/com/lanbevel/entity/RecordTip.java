/*
 * Serializable bean with one flag; when the flag is never set it keeps its default of false, which
 * is the case that prompts the user to record.
 */
package com.lanbevel.entity;

import java.io.Serializable;

/**
 * 身高体重记录提示：result 为 false 时提示去记录。
 */
public class RecordTip implements Serializable {

    private boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
