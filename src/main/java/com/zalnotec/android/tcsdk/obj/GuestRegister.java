/*
 * Response holder for guest registration. Its data carries the username and password returned by
 * the server, plus an integer ad sync status.
 */
package com.zalnotec.android.tcsdk.obj;

/** 游客注册结果 */
public class GuestRegister {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String username;
        private String password;
        private int adsSyncStatus;

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        public int getAdsSyncStatus() {
            return adsSyncStatus;
        }
    }

}
