/*
 * Response holder for the gift pack list, nested one level deeper than the coupon list. data wraps
 * giftList, and each entry carries an id, text fields, a gift code, a time, a stock value and an
 * integer status.
 */
package com.zalnotec.android.tcsdk.obj;

import java.util.List;

/** 礼包列表: status 0 可领取, 1 已领取 */
public class GFListBody {
    private int code;
    private String message;
    /**
     * Callers reach the entries through getData().getGiftList(), so both levels can be absent.
     */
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
        private List<GiftListBean> giftList;

        public List<GiftListBean> getGiftList() {
            return giftList;
        }

        public static class GiftListBean {
            private String id;
            private String title;
            private String content;
            private String giftCode;
            private String time;
            /**
             * Stock is held as text, not as a number.
             */
            private String stock;
            private int status;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getGiftCode() {
                return giftCode;
            }

            public String getTime() {
                return time;
            }

            public String getStock() {
                return stock;
            }

            public int getStatus() {
                return status;
            }
        }
    }

}
