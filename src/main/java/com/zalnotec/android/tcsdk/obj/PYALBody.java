/*
 * Response holder for an Alipay order or a scan-pay query. data carries the request string, the
 * trade number, an integer pay status, and the product name and amount.
 */
package com.zalnotec.android.tcsdk.obj;

/** 支付宝下单 / 扫码支付查询结果 */
public class PYALBody {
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
        private String requestString;
        private String outTradeNo;
        /**
         * The field and getter names keep snake_case so that they match the response keys without
         * any annotation.
         */
        private int pay_status;
        private String product_name;
        private String amount;

        public String getRequestString() {
            return requestString;
        }

        public String getOutTradeNo() {
            return outTradeNo;
        }

        public int getPay_status() {
            return pay_status;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getAmount() {
            return amount;
        }
    }

}
