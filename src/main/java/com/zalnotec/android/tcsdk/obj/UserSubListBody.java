/*
 * Response holder for the sub account list: a code, a message and a list of uid, nickname and
 * is_default entries.
 */
package com.zalnotec.android.tcsdk.obj;

import java.util.List;

/** 子账号列表 */
public class UserSubListBody {
    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String uid;
        private String nickname;
        private int is_default;

        /**
         * This constructor lets callers build entries in code as well as through deserialization.
         */
        public DataBean(String uid, String nickname, int is_default) {
            this.uid = uid;
            this.nickname = nickname;
            this.is_default = is_default;
        }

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
