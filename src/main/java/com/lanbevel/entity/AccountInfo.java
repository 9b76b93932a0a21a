/*
 * Serializable holder that pairs an AccountUser with a token string; its getters and setters store
 * and return references with no checks, so both fields stay null until set.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class AccountInfo implements Serializable {
    private AccountUser user;
    private String user_token;

    public AccountUser getUser() {
        return user;
    }

    public void setUser(AccountUser user) {
        this.user = user;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }
}
