/*
 * Response holder for the first step of phone registration or password recovery. A token appears
 * twice, once at the top level and once inside data, where it maps to tokenX.
 */
package com.zalnotec.android.tcsdk.obj;

/** 手机注册 / 找回密码第一步结果 */
public class RegisterSetp1Body {
    private int code;
    private String message;
    private String token;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int adsSyncStatus;
        private String accountName;
        private String password;
        private String userId;
        /**
         * The annotation maps the JSON key token onto tokenX. Renaming the field without keeping
         * the annotation would stop it being filled.
         */
        @com.google.gson.annotations.SerializedName("token")
        private String tokenX;
        private String mobile;

        public int getAdsSyncStatus() {
            return adsSyncStatus;
        }

        public String getAccountName() {
            return accountName;
        }

        public String getPassword() {
            return password;
        }

        public String getUserId() {
            return userId;
        }

        public String getTokenX() {
            return tokenX;
        }

        public String getMobile() {
            return mobile;
        }
    }

}
