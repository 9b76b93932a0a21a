/*
 * Serializable envelope around an API reply, holding the success flag, the payload text, the error
 * object and the server time.
 */
package com.lanbevel.entity;

import java.io.Serializable;

/**
 * 接口返回的统一结构：result 成功与否，data 为成功时的数据（保留原始 JSON 文本），
 * error 为失败时的错误码与描述，timestamp 为服务器时间（毫秒）。
 */
public class BaseEntity implements Serializable {

    private boolean result;
    /**
     * Kept as raw JSON text, so each caller parses it into its own entity type in a second step,
     * for example with JSON.parseObject.
     */
    private String data;
    private BaseError error;
    /**
     * Server clock in epoch milliseconds, independent of the device clock.
     */
    private long timestamp;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public BaseError getError() {
        return error;
    }

    public void setError(BaseError error) {
        this.error = error;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
