/*
 * Serializable bean holding an upload token and its lifetime; the lifetime is relative, so callers
 * must note when the token arrived to know when it lapses.
 */
package com.lanbevel.entity;

import java.io.Serializable;

/**
 * 七牛上传凭证，expires_in 为有效秒数。
 */
public class FileToken implements Serializable {

    private String uptoken;
    private long expires_in;

    public String getUptoken() {
        return uptoken;
    }

    public void setUptoken(String uptoken) {
        this.uptoken = uptoken;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }
}
