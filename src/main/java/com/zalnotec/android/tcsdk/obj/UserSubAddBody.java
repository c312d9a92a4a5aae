/*
 * Response holder for adding a sub account. Its data has the same uid, nickname and is_default
 * fields as a UserSubListBody entry, but it has no constructor, so only deserialization fills it.
 */
package com.zalnotec.android.tcsdk.obj;

/** 新增子账号 */
public class UserSubAddBody {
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
        private String uid;
        private String nickname;
        private int is_default;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public int getIs_default() {
            return is_default;
        }
    }

}
