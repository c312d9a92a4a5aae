/*
 * Response holder for the user profile. Mobile, id number, province, city, birth date, sex and
 * vocation are all kept as strings, so callers must parse or map birth and sex themselves.
 */
package com.zalnotec.android.tcsdk.obj;

/** 用户信息 */
public class UserInfoBody {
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
        private String mobile;
        private String idno;
        private String province;
        private String city;
        private String birth;
        private String sex;
        private String vocation;

        public String getMobile() {
            return mobile;
        }

        public String getIdno() {
            return idno;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getBirth() {
            return birth;
        }

        public String getSex() {
            return sex;
        }

        public String getVocation() {
            return vocation;
        }
    }

}
