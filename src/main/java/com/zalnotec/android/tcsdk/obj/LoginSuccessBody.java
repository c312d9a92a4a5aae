/*
 * Response holder for login. data carries the user id, a token, the mobile number, the integer
 * flags isAuth and gift, and a nested block with a real name and an id number.
 */
package com.zalnotec.android.tcsdk.obj;

/** 登录结果 */
public class LoginSuccessBody {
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
        private String userId;
        private String token;
        private String mobile;
        private int isAuth;
        private int gift;
        /**
         * A nested object with the same realname and idno pair that UserBindIdnoBody returns.
         */
        private AuthInfoBean authInfo;

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }

        public String getMobile() {
            return mobile;
        }

        public int getIsAuth() {
            return isAuth;
        }

        public int getGift() {
            return gift;
        }

        public AuthInfoBean getAuthInfo() {
            return authInfo;
        }

        public static class AuthInfoBean {
            private String realname;
            private String idno;

            public String getRealname() {
                return realname;
            }

            public String getIdno() {
                return idno;
            }
        }
    }

}
