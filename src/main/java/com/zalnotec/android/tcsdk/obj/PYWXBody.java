/*
 * Response holder for a WeChat H5 order. data gives the trade number and an mweb URL.
 */
package com.zalnotec.android.tcsdk.obj;

/** 微信 H5 下单结果 */
public class PYWXBody {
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
        private String outTradeNo;
        private String mwebUrl;

        public String getOutTradeNo() {
            return outTradeNo;
        }

        public String getMwebUrl() {
            return mwebUrl;
        }
    }

}
