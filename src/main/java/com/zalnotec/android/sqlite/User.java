/*
 * Plain holder for a locally saved account's username and password. Both are null until they are
 * set.
 */
package com.zalnotec.android.sqlite;

/** 本地保存的账号 */
public class User {
    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
