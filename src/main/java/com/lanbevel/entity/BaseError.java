/*
 * Serializable holder for an error: an int code, a message string and a debug string, each set and
 * read through a plain accessor with no validation or defaults beyond Java's zero and null.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class BaseError implements Serializable {

    private int ecode;
    private String errmsg;
    private String debug;

    public int getEcode() {
        return ecode;
    }

    public void setEcode(int ecode) {
        this.ecode = ecode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getDebug() {
        return debug;
    }

    public void setDebug(String debug) {
        this.debug = debug;
    }
}
