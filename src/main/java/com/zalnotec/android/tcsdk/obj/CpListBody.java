/*
 * Response holder for the coupon list: a result code, a message and a list of coupon entries.
 * Deserialization fills the fields, and callers read them through getters only.
 */
package com.zalnotec.android.tcsdk.obj;

import java.util.List;

/** 代金券列表: status 0 可领取, 1 已领取, 2 已过期 */
public class CpListBody {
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
        private String couponId;
        /**
         * Amount, days and end date are kept as strings, so callers must parse them before
         * comparing or computing.
         */
        private String couponAmount;
        private String title;
        private String days;
        private String endDate;
        private int status;

        public String getCouponId() {
            return couponId;
        }

        public String getCouponAmount() {
            return couponAmount;
        }

        public String getTitle() {
            return title;
        }

        public String getDays() {
            return days;
        }

        public String getEndDate() {
            return endDate;
        }

        public int getStatus() {
            return status;
        }
    }

}
