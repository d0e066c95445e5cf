/*
 * Immutable record of one saved login as AccountStore stores and sorts it: lastLoginTime decides
 * the order, newest first, and name is the key under which a new save replaces the old one.
 */
package com.nd.overseas.history;

/**
 * A saved login: type 0 guest, 1 account, 2 third platform.
 */
public class LoginAccount {

    private final String name;

    private final String password;

    private final int type;

    private final long lastLoginTime;

    public LoginAccount(String name, String password, int type, long lastLoginTime) {
        this.name = name;
        this.password = password;
        this.type = type;
        this.lastLoginTime = lastLoginTime;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public int getType() {
        return type;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }
}
