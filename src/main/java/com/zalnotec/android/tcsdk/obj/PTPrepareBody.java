/*
 * Response holder for payment preparation. It and its nested data are Serializable, so the object
 * can travel in an Intent or a Bundle. data lists the pay methods as strings and holds the product
 * name, the amount as text, the discount as a double and an ad sync status.
 */
package com.zalnotec.android.tcsdk.obj;

import java.io.Serializable;
import java.util.List;

/** 支付预下单: payList 列出可用方式, discount 10 为原价 */
public class PTPrepareBody implements Serializable {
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

    public static class DataBean implements Serializable {
        private int adsSyncStatus;
        private List<String> payList;
        private String wx;
        private String productName;
        private String amount;
        /**
         * Held as a double so fractional values fit.
         */
        private double discount;

        public int getAdsSyncStatus() {
            return adsSyncStatus;
        }

        public List<String> getPayList() {
            return payList;
        }

        public String getWx() {
            return wx;
        }

        public String getProductName() {
            return productName;
        }

        public String getAmount() {
            return amount;
        }

        public double getDiscount() {
            return discount;
        }
    }

}
