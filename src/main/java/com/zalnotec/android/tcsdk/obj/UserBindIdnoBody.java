/*
 * Response holder for real-name binding. data returns the real name and the id number as strings.
 */
package com.zalnotec.android.tcsdk.obj;

/** 实名认证结果 */
public class UserBindIdnoBody {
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
